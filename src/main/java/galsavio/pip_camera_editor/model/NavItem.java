/*
 * Holds a mutable title and int icon id, null and 0 until the setters run.
 */
package galsavio.pip_camera_editor.model;

/**
 * One drawer row: its label and its icon resource.
 */
public class NavItem {
    private String title;
    private int icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
