/*
 * Serializable record for one staff member, filled through setters. The constructor sets every
 * text field to an empty string and favorite starts false, so getters return empty text rather
 * than null until a setter stores something else. StaffFragment and TeamFragment match members on
 * id, ignoring case, when they replace an edited one.
 */
package unnamed;

import java.io.Serializable;

public class StaffMember implements Serializable {

    private String id;

    private String position;

    private String programmingList;

    private String photo;

    private String name;

    private String introduction;

    private String department;

    /**
     * Held separately from photo; both start empty.
     */
    private String avatarUrl;

    /**
     * The constructor leaves this out; the initialiser alone makes it false.
     */
    private boolean favorite = false;

    public StaffMember() {
        this.id = "";
        this.position = "";
        this.programmingList = "";
        this.photo = "";
        this.name = "";
        this.department = "";
        this.introduction = "";
        this.avatarUrl = "";
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setId(String id) {
        this.id = id;
    }


    public boolean isFavorite() {
        return favorite;
    }

    public String getId() {
        return id;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPosition() {
        return position;
    }

    public void setProgrammingList(String programmingList) {
        this.programmingList = programmingList;
    }

    public String getProgrammingList() {
        return programmingList;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhoto() {
        return photo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getIntroduction() {
        return introduction;
    }
}
