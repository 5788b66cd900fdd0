/*
 * Adds a member's first, last and nick names and a chosen city and country to Member, none of them
 * annotated for the session XML. InformationValidate copies the first name into Member's name as
 * well, takes the country object from its spinner list, and builds a City holding only the typed
 * name, so that city's id stays 0.
 */
package com.selvivio.directory.app.model.member;

import com.selvivio.directory.app.model.city.City;
import com.selvivio.directory.app.model.country.Country;

/**
 * The member that MemberRegistrationActivity fills through InformationValidate and
 * RegistrationJsonReader.memberRegistration sends.
 */
public class User extends Member {

    private static final long serialVersionUID = 1L;

    private String firstName;
    private String lastName;
    private String nickName;
    private City city;
    private Country country;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }
}
