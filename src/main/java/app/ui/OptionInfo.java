package app.ui;

// Option info data
public final class OptionInfo {
    public String name;
    public String description;  
    public int level;
    public boolean enabled;
    public boolean visible;
}
