package route.genie.navigator.Model;

/**
 * One entry of the navigation menu: its icon, its title and the key that tells the screens apart.
 */
public class Menu {

    protected int image;

    protected String name;

    protected String menu;

    /**
     * The constructor does not set this, so every entry starts unselected.
     */
    protected boolean selected;

    public Menu(int image, String name, String menu) {
        this.image = image;
        this.name = name;
        this.menu = menu;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getMenu() {
        return menu;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
