/*
 * Adds a doctor's two full names, mobile and work numbers, and the chosen city, country and
 * specialty to the Member fields. It inherits Member's Simple XML annotations but adds none, so
 * the fields declared here are not among those the session writes.
 */
package com.selvivio.directory.app.model.member;

import com.selvivio.directory.app.model.city.City;
import com.selvivio.directory.app.model.country.Country;
import com.selvivio.directory.app.model.sepcility.Specialty;

/**
 * The doctor that DoctorRegistrationActivity fills through InformationValidate and
 * RegistrationJsonReader.doctorRegistration sends.
 */
public class Location extends Member {

    private static final long serialVersionUID = 1L;

    /**
     * InformationValidate.getName also copies the Arabic name into Member's name, so both hold the
     * same text.
     */
    private String fullArabicName;
    private String fullEnglishName;
    private String mobileNumber;
    private String workNumber;
    /**
     * City, country and specialty are the very objects taken from the spinner lists, held by
     * reference.
     */
    private City city;
    private Country country;
    private Specialty specialty;

    public String getFullArabicName() {
        return fullArabicName;
    }

    public void setFullArabicName(String fullArabicName) {
        this.fullArabicName = fullArabicName;
    }

    public String getFullEnglishName() {
        return fullEnglishName;
    }

    public void setFullEnglishName(String fullEnglishName) {
        this.fullEnglishName = fullEnglishName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getWorkNumber() {
        return workNumber;
    }

    public void setWorkNumber(String workNumber) {
        this.workNumber = workNumber;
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

    public Specialty getSpecialty() {
        return specialty;
    }

    public void setSpecialty(Specialty specialty) {
        this.specialty = specialty;
    }
}
