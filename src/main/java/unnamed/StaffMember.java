package unnamed;

import java.io.Serializable;

/**
 * Serializable holder. The fragments treat id as its identity and compare it case-insensitively
 * when replacing an entry.
 */
public class StaffMember implements Serializable {

    private String id;

    private String name;

    private String phone;

    private String email;

    private String birthday;

    private String department;

    private String position;

    private String avatarUrl;

    private boolean favorite = false;

    /**
     * Every string starts empty, so a getter returns null only if its setter was given null.
     * favorite starts false.
     */
    public StaffMember() {
        this.id = "";
        this.name = "";
        this.phone = "";
        this.email = "";
        this.birthday = "";
        this.position = "";
        this.department = "";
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

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Changing the id changes which list entries updateStaff and updateMember will match.
     */
    public void setId(String id) {
        this.id = id;
    }


    public boolean isFavorite() {
        return favorite;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDepartment() {
        return department;
    }
}
