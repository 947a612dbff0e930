package unnamed;

public class Notice
{

    public Notice()
    {
    }

    static
    {
        Static.regClass(36);
        cinitclone();
    }

    public static void show(String s, String s1, int i)
    {
        if(s == null)
        {
            return;
        } else
        {
            active = true;
            title = s;
            subtitle = s1;
            countdown = i;
            return;
        }
    }

    public static void showCompact()
    {
        show(Texts.compactNotice, null, 1000);
        compact = true;
    }

    public static void draw(Game g)
    {
        if(!active)
        {
            return;
        }
        if(compact && countdown > 4990)
        {
            return;
        }
        byte height = 55;
        int top = 10;
        int left = main.canvas.halfWidth - 75;
        Network.paintPanel(left, top, 150, height, g);
        if(compact)
        {
            int topcompact = 38;
            main.canvas.paintIcon(main.canvas.halfWidth - GameFont.titleFont.getWidth(title) / 2 - 10, topcompact , g);
            GameFont.titleFont.drawString(g, title, main.canvas.halfWidth + 5, topcompact - 7, 2);
        } else
        {
            if(subtitle != null)
            {
                int y = 23;
                GameFont.titleFont.drawString(g, title, main.canvas.halfWidth, y, 2);
                GameFont.subtitleFont.drawString(g, subtitle, main.canvas.halfWidth, y + 17, 2);
            } else
            {
                GameFont.titleFont.drawString(g, title, main.canvas.halfWidth, 31, 2);
            }
        }
    }

    public static void tick()
    {
        if(countdown > 0)
        {
            countdown--;
            if(countdown == 0)
            {
                reset();
            }
        }
    }

    public static void reset()
    {
        title = "";
        subtitle = null;
        compact = false;
        countdown = 0;
        active = false;
    }

    public static void cinitclone()
    {
    }

    public static boolean active;
    private static String title;
    private static String subtitle;
    public static int countdown;
    public static boolean compact;
	public int posX, posY;
	
	public static void clears(){
		active  = false;
		title = null;
		subtitle = null;
		countdown = 0;
		compact = false;
	}
}
