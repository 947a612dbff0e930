package app.ui2;

public final class ConfigEntry
{
    public boolean visible;
    public boolean enabled;
    public String name;
    public String value;
    public int count;
}
