/*
 * Wraps a single deactivation state held as a String. The empty constructor leaves it null, and
 * the other constructor sets it directly.
 */
package net.solvotia.model;

import java.io.Serializable;

public class DeactivateModel implements Serializable {
    String isDeactive;

    public DeactivateModel() {
    }

    public DeactivateModel(String isDeactive) {
        this.isDeactive = isDeactive;
    }

    public String getIsDeactive() {
        return isDeactive;
    }

    public void setIsDeactive(String isDeactive) {
        this.isDeactive = isDeactive;
    }
}
