/*
 * Serializable team record with a name, logo, description, an active flag and its members.
 * TeamFragment.updateMember replaces entries inside the members list in place.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public class Team implements Serializable {

    private String name;
    private String logo;
    private String description;
    private boolean active;
    private ArrayList<StaffMember> members;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMembers(ArrayList<StaffMember> members) {
        this.members = members;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the held list itself, so changes made through it, as in TeamFragment.updateMember,
     * change this team.
     */
    public ArrayList<StaffMember> getMembers() {
        return members;
    }

    public boolean isActive() {
        return active;
    }
}
