/*
 * Id and name of a specialty; InformationValidate.getSpecialty puts the object picked from its
 * spinner list straight onto the doctor.
 */
package com.selvivio.directory.app.model.sepcility;

public class Specialty {

    private int id;
    private String sepcilityName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSepcilityName() {
        return sepcilityName;
    }

    public void setSepcilityName(String sepcilityName) {
        this.sepcilityName = sepcilityName;
    }
}
