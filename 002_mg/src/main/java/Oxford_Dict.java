/*
 * MIDlet entry point that creates the display, resource and runtime objects, links them to one
 * another and gates startup on the device. On the first startApp it wires the three objects and
 * starts the runtime. It then requires the platform property to begin with the expected model
 * string and the locale to be "zh-HK" or "en". If both pass, it loads a layout image, opens either
 * the first-run page or the main page, shows the display and initialises resources and commands.
 * Otherwise it shows an error alert whose only command exits.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Oxford_Dict extends MIDlet
{

    public static final String MODEL_STRING = "SonyEricssonK810i";
    public static final boolean hasIMEI = false;
    public static final boolean bLocaleLock = true;
    public static final boolean bModelLock = true;
    public OD_Display display;
    public OD_Resource res;
    public OD_Runtime runtime;
    /**
     * Set in the constructor and cleared by quitApp.
     */
    public static Oxford_Dict instance;
    public static boolean bTextOnlyVersion = false;
    public static boolean bSpecialVersion176 = false;
    /**
     * Together with size version 2, this sets the menu button height to 25.
     */
    public static boolean bSpecialVersion240 = true;
    /**
     * Holds the screen to show; set on first start and updated in pauseApp.
     */
    public Displayable lastdisplay;
    public Display d;
    public Alert ERROR;
    public Alert a2;

    public Oxford_Dict()
    {
    	display = new OD_Display();
        res = new OD_Resource();
        runtime = new OD_Runtime();
        lastdisplay = null;
        d = Display.getDisplay(this);
        ERROR = new Alert("Invalid Application", "Unauthorized Access", null, AlertType.ERROR);
        a2 = new Alert("Please Wait", "Checking Phone", null, AlertType.INFO);
        isfirststart = true;
        instance = this;
        if(OD_Resource.iSizeVersion == 2 && bSpecialVersion240)
            display.menu_buttonheight = 25;
    }

    public void startApp()
    {
        // startApp can be called again after a pause, and this flag keeps the wiring and runtime
        // start from running twice.
        if(isfirststart)
        {
            res.display = display;
            res.runtime = runtime;
            display.res = res;
            display.runtime = runtime;
            runtime.res = res;
            runtime.display = display;
            runtime.start();
            lastdisplay = display;
            isfirststart = false;
            // -2 is Alert.FOREVER, so both alerts stay up until a command dismisses them.
            a2.setTimeout(-2);
            ERROR.setTimeout(-2);
            // Type 7 is Command.EXIT with priority 1; the listener below matches it by its label,
            // so the label text must stay "Exit".
            ERROR.addCommand(new Command("Exit", 7, 1));
            ERROR.setCommandListener(new CommandListener() {

                public void commandAction(Command command, Displayable displayable)
                {
                    if(command.getLabel().equals("Exit"))
                        quitApp();
                }
            });
            boolean checkmodel = false;
            boolean checklocale = false;
            boolean validated = true;
            // The application only runs on the expected phone model and locales
            try
            {
                String platform = System.getProperty("microedition.platform");
                String expectedModel = "SonyEricssonK810i";
                // This takes the first 17 characters, the length of the expected string. A shorter
                // or null platform string throws, the catch marks the check failed, and nothing is
                // appended to the alert. A mismatch appends ":model-<value>" and a newline.
                String model = platform.substring(0, 17);
                if(model.compareTo(expectedModel) == 0)
                {
                    checkmodel = true;
                } else
                {
                    checkmodel = false;
                    validated = false;
                    ERROR.setString((new StringBuffer()).append(ERROR.getString()).append(":").append("model-").append(model).append("\n").toString());
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                checkmodel = false;
                validated = false;
            }
            if(checkmodel == false)
                validated = false;
            try
            {
                String locale = System.getProperty("microedition.locale");
                // The comparison is exact, so a value such as "en-US" fails. A null locale throws
                // and is caught as a failure.
                if(locale.compareTo("zh-HK") == 0 || locale.compareTo("en") == 0)
                {
                    checklocale = true;
                } else
                {
                    checklocale = false;
                    validated = false;
                    ERROR.setString((new StringBuffer()).append(ERROR.getString()).append(":").append("locale-").append(locale).append("\n").toString());
                }
            }
            catch(Exception exception1)
            {
                exception1.printStackTrace();
                checklocale = false;
                validated = false;
            }
            if(checklocale == false)
                validated = false;
            if(validated)
            {
                // isChecked is raised only when both checks pass.
                OD_Resource.isChecked = true;
                boolean flag = res.check_is_FIRSTTIME();
                if(flag)
                {
                    try
                    {
                        // A failed image load is ignored, leaving layout unchanged.
                        OD_Resource.layout = Image.createImage("/oxford/images/" + OD_Resource.sSizePath + "/info_common.png");
                    }
                    catch(Exception exception2) { }
                    res.switchPage(99);
                } else
                {
                    try
                    {
                        OD_Resource.layout = Image.createImage("/oxford/images/" + OD_Resource.sSizePath + "/oxford.png");
                    }
                    catch(Exception exception3) { }
                    res.switchPage(9);
                }
                // The screen is shown before init_Resource and initAllCommands run.
                d.setCurrent(lastdisplay);
                res.init_Resource();
                res.initAllCommands();
            } else
            {
                d.setCurrent(ERROR);
            }
        }
    }

    public void pauseApp()
    {
        // Records whichever screen is current at the moment of pausing.
        lastdisplay = Display.getDisplay(this).getCurrent();
    }

    public void destroyApp(boolean flag)
    {
        // Only raises isendprogram; the flag argument is not used.
        OD_Resource.isendprogram = true;
    }

    public void quitApp()
    {
        // notifyDestroyed tells the platform the MIDlet has ended, after which the references are
        // dropped and garbage collection is requested.
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
        res = null;
        runtime = null;
        display = null;
        System.gc();
    }

    private boolean isfirststart;
}
