package com.selvivio.directory.app.model.interest;

import java.util.ArrayList;

/**
 * 
 * @desc holds Interest items<br>
 *       {@link #getInterestsList}<br>
 *       {@link #setInterestsList}<br>
 *       {@link #addToInterest}<br>
 *       {@link #removeFromInterestsList}<br>
 * 
 */

public class InterestsList {
    // Interest data model
    private static ArrayList<Interest> interestsList = new ArrayList<Interest>();

    // init
    public InterestsList() {

    }

    // add Interest to list
    public void addToInterest(Interest objInterest) {
        getInterestsList().add(objInterest);
    }

    // remove Interest from list
    public void removeFromInterestsList(Interest objInterest) {
        getInterestsList().remove(objInterest);
    }

    // get list of Interests
    public static ArrayList<Interest> getInterestsList() {
        // The list is static, so every InterestsList instance reads and changes the same list. add
        // keeps duplicates. remove drops only the first element equal to the argument.
        return interestsList;
    }

    // set list of Interests
    public static void setInterestsList(ArrayList<Interest> interestsList) {
        // Replaces the shared list for all instances, and later adds and removes go to the list
        // passed here.
        InterestsList.interestsList = interestsList;
    }
}
