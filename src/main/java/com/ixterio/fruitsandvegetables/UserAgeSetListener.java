/*
 * A callback interface with one method that takes no arguments and returns nothing.
 */
package com.ixterio.fruitsandvegetables;

public interface UserAgeSetListener {
    void userAgeSet();
}
