package com.selvivio.directory.app.model.interest;

/**
 * A sub-category the member is interested in; RegistrationJsonReader sends the ids held by
 * InterestsList.
 */
public class Interest {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
