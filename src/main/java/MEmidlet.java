/*
 * MIDlet entry point: it owns the Display, builds one GameCanvas and three forms for name entry,
 * help and about, and switches the screen between them. Each form has one command. Its handler in
 * commandAction sets the canvas's running flag, shows the canvas, starts its thread and then picks
 * a screen number. startApp only shows the canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class MEmidlet extends MIDlet implements CommandListener {
  /**
   * Shown on the help form as a single StringItem.
   */
  public String helpText=
  "\u64cd\u4f5c\u8bf4\u660e:\n[\u6570\u5b570]\u5251\u51fb\n[\u4e0a/\u6570\u5b572]\u5411\u4e0a\u8df3\n"+
  "[\u5de6/\u6570\u5b574]\u5411\u5de6\u8d70\n[\u6570\u5b575]\u5f00\u706b\n[\u53f3/\u6570\u5b576]\u5411\u53f3\u8d70\n"+
  "[\u4e0b/\u6570\u5b578]\u5411\u4e0a\u5f00\u706b\n[*]\u9632\u5fa1\n";
  /**
   * Shown on the about form as a single StringItem.
   */
  public String aboutText=
  "\u53d1\u884c\u5546:\nExample Publisher Co.\n\u5ba2\u670d\u7535\u8bdd:\n"+
  "000-00000000\n\u5ba2\u670d\u90ae\u7bb1:\nsupport@publisher.example\n\u516c\u53f8\u7f51\u7ad9:\nhttp://www.publisher.example\n"+
  "\u5185\u5bb9\u63d0\u4f9b:\nExample Studio Co.\n\u7f51\u7ad9:\nwww.studio.example";
  public Display display;   //显示用的对象
  public GameCanvas gameCanvas;//  本程序的画面
  public Form helpForm,aboutForm,startForm;
  public TextField nameField;
  public Command helpBackCommand,aboutBackCommand,startCommand;
  public MEmidlet() {
    display=Display.getDisplay(this);   //获得显示对象
    gameCanvas=new GameCanvas(this);

    startForm=new Form("");
    // The field takes at most 4 characters of any kind; its text becomes gameCanvas.playerName
    // when the start command fires.
    nameField=new TextField("请输入你的姓名","",4,TextField.ANY);
    // Typed BACK, which affects only where the device places the command, not how commandAction
    // handles it.
    startCommand=new Command("开始",Command.BACK,1);
    startForm.append(nameField);
    startForm.addCommand(startCommand);
    startForm.setCommandListener(this);

    helpForm=new Form("帮助");
    helpBackCommand=new Command("返回",Command.BACK,1);
    helpForm.append(new StringItem("",helpText));
    helpForm.addCommand(helpBackCommand);
    helpForm.setCommandListener(this);

    aboutForm=new Form("关于");
    aboutBackCommand=new Command("返回",Command.BACK,1);
    aboutForm.append(new StringItem("",aboutText));
    aboutForm.addCommand(aboutBackCommand);
    aboutForm.setCommandListener(this);
  }
//=================================================
  public void startApp(){
    // Unlike the command handlers, this neither starts the canvas thread nor selects a screen.
    display.setCurrent(gameCanvas);   //显示本程序的画面
  }
  public void pauseApp(){
  }
  public void destroyApp(boolean unconditional){
  }
//-------------------------------------------------
  public void showGame(){//显示出本游戏的画面
    display.setCurrent(gameCanvas);
  }
  public void showHelp(){//显示出帮助画面
    display.setCurrent(helpForm);
  }
  public void showAbout(){//显示出关于画面
    display.setCurrent(aboutForm);
  }
  public void showStart(){//显示出开始画面
    display.setCurrent(startForm);
  }
  //当命令发生时，返回调用的函数
//=================================================
  public void commandAction(Command command, Displayable displayable) {
    // Commands are matched by identity. Every branch marks the canvas running, shows it and starts
    // its thread before selecting a screen.
    if(command==helpBackCommand){
      gameCanvas.running=true;
      showGame();
      gameCanvas.startThread();
      // Leaving help goes to screen 1 while getReturnToGame() is 0 and to screen 11 otherwise; the other
      // forms always go to screen 1.
      if(gameCanvas.getReturnToGame()==0)
        gameCanvas.setScreen(1);
      else
        gameCanvas.setScreen(11);
    }
    if(command==aboutBackCommand){
      gameCanvas.running=true;
      showGame();
      gameCanvas.startThread();
      gameCanvas.setScreen(1);
    }
    if(command==startCommand){
      gameCanvas.playerName=nameField.getString();
      gameCanvas.running=true;
      showGame();
      gameCanvas.startThread();
      gameCanvas.setScreen(1);
    }
  }
}
