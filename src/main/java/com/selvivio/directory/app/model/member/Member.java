/*
 * Shared base of User and Location: InformationValidate fills the common fields through a Member
 * reference pointing at one or the other. Every element is optional and the root is not strict, so
 * the Persister reads a stored member even when elements are missing, which then keep their
 * defaults, or when it finds elements this class doesn't map.
 */
package com.selvivio.directory.app.model.member;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A member as the session keeps it: SessionManager writes it to the preferences with a Simple XML
 * Persister and reads it back, so every field it needs again is an element. isSelected is only the
 * tick of the delete screen and is not kept.
 */
@Root(name = "member", strict = false)
public class Member implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Held as text, not a number, unlike the ids of City, Country and Specialty.
     */
    @Element(required = false)
    private String id;
    @Element(required = false)
    private String name;
    @Element(required = false)
    private String email;
    @Element(required = false)
    private String password;
    /**
     * InformationValidate sets it from its constructor; only "2" makes the common getters fill the
     * doctor.
     */
    @Element(required = false)
    private String memberType;
    /**
     * Spinner position from InformationValidate.getGender; 0 when never set.
     */
    @Element(required = false)
    private int gender;
    /**
     * Boxed and starting false, so a member read back without this element counts as logged out.
     */
    @Element(required = false)
    private Boolean isLogin = false;
    @Element(required = false)
    private String regId;
    @Element(required = false)
    private String imagePathSmall;
    /**
     * The birth month is kept 1-based: getBirthDate adds 1 to DatePicker's 0-based month, so March
     * is stored as 3, and checkBithDay compares it with Calendar.MONTH + 1.
     */
    @Element(required = false)
    private int birthYear;
    @Element(required = false)
    private int birthMonth;
    @Element(required = false)
    private int birthDay;

    private Boolean isSelected = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Boolean getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(Boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getImagePathSmall() {
        return imagePathSmall;
    }

    public void setImagePathSmall(String imagePathSmall) {
        this.imagePathSmall = imagePathSmall;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public int getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }
}
