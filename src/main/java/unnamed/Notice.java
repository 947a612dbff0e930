package unnamed;

import app.ui.*;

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

    public static void show(String titleText, String subtitleText, int ticks)
    {
        if(titleText == null)
        {
            return;
        } else
        {
            active = true;
            title = titleText;
            subtitle = subtitleText;
            countdown = ticks;
            return;
        }
    }

    public static void showCompact()
    {
        show(Strings.compactNotice, null, 1000);
        compact = true;
    }

    public static void draw(Graphics g)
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
        int left = Game.halfWidth - 75;
        Frames.draw(g, left, top, 150, height, 0xFFFFFF, true);
        if(compact)
        {
            int compactTop = 38;
            Game.canvas.paintIcon(Game.halfWidth - Font.titleFont.getWidth(title) / 2 - 10, compactTop , g);
            Font.titleFont.drawString(g, title, Game.halfWidth + 5, compactTop - 7, 2);
        } else
        {
            if(subtitle != null)
            {
                int y = 23;
                Font.titleFont.drawString(g, title, Game.halfWidth, y, 2);
                Font.subtitleFont.drawString(g, subtitle, Game.halfWidth, y + 17, 2);
            } else
            {
                Font.titleFont.drawString(g, title, Game.halfWidth, 31, 2);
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
