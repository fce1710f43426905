/*
 * Runs a full-screen side-scrolling shooter on a phone. A background thread repaints about every
 * 60 ms, and paint() branches on a screen code to draw the logo, menu, title cards, intro run,
 * stats page or a level. During play each frame draws the tile world, enemies, drops and HUD, then
 * moves the enemies, fires the hero's shots, tests hits and checks for the exit or game over. Each
 * enemy kind is kept as rows in an int[][] array, with its shots in a per-enemy int[][][] array of
 * slots; spawn counts come from a map data file or from fixed tables. runTransition moves between
 * screens: phase 0 closes black bars over the screen, then the switch is made, and phase 1 opens
 * the bars again. Key handlers set flags on the Hero, and the frame code reads them.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends Nokia's FullCanvas so the game can draw on the whole display. Implements Runnable so
 * this same object is the body of the frame thread started in the constructor.
 */
public class GameCanvas extends FullCanvas implements Runnable{
//•	游戏的实现文件，主要是完成游戏的路径，地图，敌人，人物等实现操作

	//基本变量及结构体定义
	public Thread gameThread=null;
	/**
	 * Built with this canvas and scheduled in the constructor to run once a second, starting one
	 * second after construction; its effect is defined in CountdownTask.
	 */
	public TimerTask countdownTask;
	public Random random;

	public MEmidlet midlet;
	public Hero player;
	public TileMap world;
	/**
	 * A 16-row by 40-column grid of bytes, one per map tile, read by loadEnemyLayout. Values 24,
	 * 26, 28, 33, 37 and 40 mark enemy kinds. parseEnemyLayout turns the marks into enemy records
	 * and then drops the grid.
	 */
	public byte enemyLayout[][];
	public MenuView menu;
	public String playerName;
	public SoundPlayer music;
	public ScoreBoard scores;
	
	/**
	 * Screen code that paint() branches on: 1 logo, 2 menu, 3 help, 4 about, 5 high scores, 7
	 * start screen, 8 intro run, 9 autoplay fade-in, 10 level fade-in, 11 play, 14 stats. It
	 * starts at 20, so the two title cards (20, then 21) show before the start screen.
	 */
	public int screen=20;
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Transition phase: 0 means the bars are closing, 1 means they are opening, 2 means no
	 * transition is running. runTransition does nothing while this is 2.
	 */
	public int phase=2;
	/**
	 * Height in pixels of each black bar during a transition. It grows by 4 per call in phase 0
	 * until it passes 72, and shrinks by 4 per call in phase 1 until it reaches 0.
	 */
	private int fadeStep=0;
	
	/**
	 * Used both as a screen code for the first title card and as the startLevel argument that
	 * resets the stage to 1.
	 */
	public final byte firstLevelCode=20;
	/**
	 * Screen code for the second title card, and the startLevel argument that keeps the current
	 * stage, for example one restored from a save.
	 */
	public final byte continueLevelCode=21;
	
	public static byte TYPE_INTRO=6;
	public static byte TYPE_DIALOG=7;
	public static byte TYPE_BOSS=8;
	public static byte TYPE_NONE=9;
	/**
	 * Chooses which text drawDialog shows and which box shape it uses. typeText moves it along the
	 * chain intro, dialog, boss line; TYPE_NONE means no box is shown.
	 */
	public byte textType=TYPE_NONE;
	/**
	 * Counts calls to typeText toward textSpeed before the next character appears.
	 */
	private int textTick;
	/**
	 * Index of the first character drawn in the one-line box. It jumps forward by 8 so the box
	 * shows a fresh window of text.
	 */
	private int textScroll;
	/**
	 * Index of the last character shown so far; drawTypedText draws up to and including it.
	 */
	private int textIndex;
	
	//HUD positions
	private final int SCORE_X=55;
	private final int SCORE_Y=1;
	private final int LIFE_BAR_X=3;
	private final int LIFE_BAR_Y=2;
	private final int STAMINA_BAR_X=3;
	private final int STAMINA_BAR_Y=122;
	private final int POWER_BAR_X=93;
	private final int POWER_BAR_Y=122;
	private final int TIMER_X=105;
	private final int TIMER_Y=1;
	
	/**
	 * Set again on every drawHealthBar call from the life value passed in: 1 above 600, 2 from 301
	 * to 600, 3 at 300 or below.
	 */
	private int healthTier=1;
	/**
	 * Height in pixels of the fill drawn inside every bar.
	 */
	private byte barThickness=2;
	
	private int logoTick;
	/**
	 * Set to 1 when Help is opened from the in-game submenu and 0 when it is opened from the main
	 * menu; read back through getReturnToGame.
	 */
	private int returnToGame=0;
	/**
	 * Size of the box a boss sword tests against the hero's 32x32 box in checkSwordHits.
	 */
	private int swordHitWidth=24;
	private int swordHitHeight=32;
	private int swordDamage=30;
	private int bulletDamage=10;
	private int laserDamage=20;
	private int missileDamage=30;
	/**
	 * Damage dealt on every update in which an enemy body overlaps the hero, so a long touch adds
	 * up frame after frame.
	 */
	private int contactDamage=5;
	/**
	 * Number of typeText calls per new character; 1 adds a character on every call.
	 */
	private int textSpeed=1;
	/**
	 * Enemies still alive in the level. allocateArrays sets it, and drawBlast lowers it when a
	 * blast finishes. At zero, a room level counts as cleared and the closing dialog lines are
	 * chosen.
	 */
	private int enemyCount=0;
	private byte staminaTick;
	private byte staminaRegenTick;
	private byte powerRegenTick;
	private byte dialogStep;
	/**
	 * Counts stats-screen updates; after 21 updates the bonuses are applied and the bars start
	 * closing.
	 */
	private int resultTick;
	private int dropRoll;
	private int finalScore;
	/**
	 * Counts frames of the game-over box; after 21 frames the bars start closing.
	 */
	private int gameOverTick;
	/**
	 * Seconds left, set to 400 for stages 1 and 4 and to 300 for the others. At 0, drawGameOver
	 * ends the game, and computeBonus turns what is left into points.
	 */
	public int timeLeft;
	public int timeBonus;
	public int healthBonus;
	/**
	 * Shared frame counter. The menu, intro and fade screens use it to update every other frame,
	 * and each title card uses it to stay up for 81 frames.
	 */
	public int frameTick;
	/**
	 * These spawn counts are added to by loadEnemyLayout or set by spawnLevelEnemies, reset to 0
	 * by clearLevelData, and used by allocateArrays to size every enemy array.
	 */
	private byte crabSpawnNum;
	private byte armoredSpawnNum;
	private byte puppetSpawnNum;
	private byte spiderSpawnNum;
	private byte bossSpawnNum;
	private byte blockSpawnNum;
	
	/**
	 * The frame thread loops while this is true. Screens that hand the display over to the midlet
	 * clear it.
	 */
	public boolean running=true;
	public boolean rightHeld=false;
	public boolean leftHeld=false;
	public boolean jumpHeld=false;
	public boolean unusedFlag=false;
	/**
	 * In the air the hero can be steered only once, so these record whether a left or right steer
	 * has already been used in the current jump.
	 */
	public boolean rightOnJump=false;
	public boolean leftOnJump=false;
	/**
	 * Set by the new-game menu item; makes the menu fade-out load the start map and play the intro
	 * run before the first level.
	 */
	public boolean autoPlay=false;
	/**
	 * Set when the intro run ends. SCREEN_INIT then starts with firstLevelCode, which resets the
	 * stage to 1; otherwise it uses continueLevelCode and keeps the stage.
	 */
	public boolean introFinished=false;
	public boolean gameOver=false;
	/**
	 * While true, paint stops all world updates and draws the dialog box every frame.
	 */
	public boolean dialogShown=false;
	/**
	 * A request to open a dialog. updateDialog turns it into dialogShown on the next frame. While
	 * it is set, the movement and fire keys are ignored.
	 */
	public boolean dialogActive=false;
	/**
	 * While true, the level, enemies and HUD are not drawn, so only the dialog box is painted that
	 * frame.
	 */
	public boolean worldHidden=false;
	/**
	 * Set when the closing dialog ends with no enemies left; handleSwitch then runs the COUNT
	 * transition to the stats screen.
	 */
	public boolean countingDown=false;
	
	public Image titleYdImage;
	public Image titleImage;
	public Image logoImage;
	public Image digitImage;
	/**
	 * Loaded on demand by drawBlast and set to null each time a blast finishes, so the next blast
	 * loads it again.
	 */
	public static Image blastImage;
	public Image laserImage;
	/**
	 * Sheet of 16x16 border tiles for text boxes. It is loaded on first use and released when a
	 * dialog closes or the menu returns to play.
	 */
	public static Image frameImage;
	public Image shadowImage;
	public Image dropImage;
	public Image returnImage;
	public Image swordLightImage;
	public Image barImage;
	public Image heroMissileImage;
	public Image gunlight2Image;
	public Image gunlightImage;
	public Image bulletImage;
	
	private final byte MAX_HERO_BULLETS=2;
	private final byte HERO_BULLET_FIELDS=6;
	/**
	 * Two hero laser slots. Fields: 0 x, 1 y, 2 facing (1 left, 2 right), 3 shot code (5 sideways,
	 * 3 upward), 4 laser level, which picks the sheet row, and 5 active.
	 */
	public int heroBullets[][]=new int[MAX_HERO_BULLETS][HERO_BULLET_FIELDS];
	/**
	 * Next laser slot to try. fireHeroBullet fills a slot only if it is free, so when the next
	 * slot is busy the shot is lost and the index stays put.
	 */
	private int bulletIndex;
	private final byte MAX_HERO_MISSILES=3;
	private final byte HERO_MISSILE_FIELDS=5;
	/**
	 * Three hero missile slots. Fields: 0 x, 1 y, 2 facing, 3 shot code, 4 active.
	 */
	public int heroMissiles[][]=new int[MAX_HERO_MISSILES][HERO_MISSILE_FIELDS];
	private int missileIndex;
	/**
	 * Stage number 1 to 4. It picks maps, spawn tables, start positions, enemy hit points and the
	 * timer.
	 */
	public int stage=1;
	
	//sprite record field indexes
	private final byte F_X=0;
	private final byte F_Y=1;
	private final byte F_FACING=2;
	private final byte F_STATE=3;
	private final byte F_HP=4;
	/**
	 * The records below use literal indexes; this index holds the next shot slot, which the
	 * add…Shot methods wrap back to 0 at the slot count.
	 */
	private final byte F_SHOT_SLOT=5;
	private final byte F_TICK=6;
	/**
	 * Set to 1 at spawn and zeroed by drawBlast when the blast ends. Every draw and update loop
	 * skips rows where it is 0.
	 */
	private final byte F_ALIVE=7;
	private final byte F_HIT_FLASH=8;
	private final byte F_BLAST_FRAME=9;
	/**
	 * 0 means the sprite moves sideways by its facing; 27 to 32 make moveSprite move up, down or
	 * diagonally.
	 */
	private final byte F_MOVE_DIR=10;
	private final byte F_KIND=11;
	/**
	 * Set by bounceSprite when a wall or ledge is ahead, and cleared again once the sprite has
	 * turned.
	 */
	private final byte F_TURN=12;
	private final byte F_ANIM=13;
	private final byte F_MUZZLE=14;
	private final byte F_MUZZLE_TICK=15;
	private final byte F_LASER_FLASH=16;
	private final byte F_LASER_TICK=17;
	private final byte F_MISSILE_FLASH=18;
	private final byte F_MISSILE_TICK=19;
	private final byte F_MISSILE_SLOT=20;
	/**
	 * Nonzero while a boss sword swing is shown; drawSwordLights clears it after seven calls.
	 */
	private final byte F_SWORD=21;
	private final byte F_RESERVED_22=22;
	private final byte F_RESERVED_23=23;
	private final byte F_RESERVED_24=24;
	//sprite states
	private final byte STATE_WAIT=14;
	private final byte STATE_AIM=15;
	private final byte STATE_IDLE=17;
	private final byte STATE_MOVE=18;
	/**
	 * The blast plays in this state, and hit tests and AI updates skip the row until drawBlast
	 * clears index 7.
	 */
	private final byte STATE_DYING=19;
	//facings and directions
	private final byte FACE_LEFT=25;
	/**
	 * 25 and 26 are left and right facings. Codes 27 to 32 are up, down, up-left, up-right,
	 * down-right and down-left, used for movement, enemy shots and block aiming.
	 */
	private final byte FACE_RIGHT=26;
	private final byte DIR_UP=27;
	private final byte DIR_DOWN=28;
	private final byte DIR_UP_LEFT=29;
	private final byte DIR_UP_RIGHT=30;
	private final byte DIR_DOWN_RIGHT=31;
	private final byte DIR_DOWN_LEFT=32;
	private final byte DROP_POWER=2;
	private final byte DROP_LIFE=3;
	
	/**
	 * Drop records: 0 x, 1 y, 2 kind (2 power, 3 life), 3 shown. There is one slot per spider,
	 * armored and crab enemy.
	 */
	public int drops[][];
	private int dropCount;
	/**
	 * Next drop slot. It stops at the last slot, so further drops write over that slot.
	 */
	private int dropIndex;
	private final byte PICKUP_POWER=2;
	private final byte PICKUP_LIFE=3;
	
	public Image puppetImage;
	public Image puppetFlashImage;
	private int puppetCount;
	private byte puppetFields=22;
	/**
	 * Enemy record indexes: 0 x, 1 y, 2 facing, 3 state, 4 hit points, 5 next shot slot, 6 AI
	 * tick, 7 alive, 8 hit flash, 9 blast frame, 10 move direction, 11 kind code, 12 turn flag, 13
	 * animation counter, 14 to 19 flash flags with their counters, 20 next missile slot, 21 sword
	 * active.
	 */
	public int puppets[][];
	private int puppetTotal;
	private final byte PUPPET_SHOT_SLOTS=1;
	private final byte PUPPET_SHOT_FIELDS=5;
	/**
	 * Indexed [puppet][slot][field], with fields 0 x, 1 y, 2 direction, 3 frame row that flips 0
	 * and 1, 4 active.
	 */
	public int puppetShots[][][];
	/**
	 * Pixels per update that moveSprite uses for puppets.
	 */
	private byte puppetSpeed=4;
	
	public Image spiderImage;
	public Image spiderFlashImage;
	public Image enemyMissileImage;
	private int spiderCount;
	private byte spiderFields=20;
	public int spiders[][];
	private int spiderTotal;
	private byte spiderShotSlots=1;
	private byte spiderShotFields=5;
	public int spiderShots[][][];
	
	public Image armoredFlashImage;
	public Image armoredFootImage;
	public Image armoredImage;
	private int armoredCount;
	private byte armoredFields=20;
	public int armored[][];
	private int armoredTotal;
	private byte armoredShotSlots=1;
	private byte armoredShotFields=4;
	/**
	 * Laser slots with four fields: 0 x, 1 y, 2 direction, 3 active.
	 */
	public int armoredShots[][][];
	
	public Image crabImage;
	private int crabCount;
	private byte crabFields=21;
	public int crabs[][];
	private byte crabShotSlots=1;
	private byte crabShotFields=5;
	public int crabShots[][][];
	private byte crabMissileSlots=1;
	private byte crabMissileFields=4;
	/**
	 * One missile slot per crab with fields 0 x, 1 y, 2 facing, 3 active; kept apart from the crab
	 * bullet slots.
	 */
	public int crabMissiles[][][];
	
	public Image blockImage;
	private int blockCount;
	private byte blockFields=14;
	public int blocks[][];
	private int blockTotal;
	private byte blockShotSlots=1;
	private byte blockShotFields=5;
	public int blockShots[][][];
	
	public Image smallBossImage;
	public Image smallBossFlashImage;
	public Image smallBossGunImage;
	/**
	 * Pixels per update that moveSprite uses for bosses, faster than puppets.
	 */
	private final byte bossSpeed=6;
	private int bossCount;
	private byte bossFields=22;
	public int smallBosses[][];
	private int bossTotal;
	private byte bossShotSlots=2;
	private byte bossShotFields=4;
	/**
	 * Two missile slots per boss, with the same four fields as crab missiles.
	 */
	public int bossShots[][][];

	
	//构造函数
	public GameCanvas(MEmidlet midlet)
	{
		// The helper objects are created before the timer and the thread start, because both the
		// countdown task and the first paint reach into them.
		this.midlet=midlet;
		world=new TileMap();
		menu=new MenuView();
		music=new SoundPlayer();
		scores=new ScoreBoard();
		
		random=new Random();
		Timer timer=new Timer();
		countdownTask=new CountdownTask(this);
		// First run one second after construction, then once a second.
		timer.schedule(countdownTask,1000L,1000L);
		
		screenWidth=getWidth();
		screenHeight=getHeight();
		
		// Only a request for garbage collection, made before the score table is loaded.
		System.gc();
		
		scores.loadScores();
		
		// Started last so every field the first paint reads is already set.
		startThread();	
		
	}//end construct
	
	//运行
	public void startThread()
	{
		// Each call makes a new thread. run() loops only while running is true, so running must be
		// true when this is called or no frames are drawn.
		gameThread=new Thread(this);
		gameThread.start();
	}
	
	public void run()
	{
		// Draws a frame, then sleeps 60 ms, so the game keeps a phone's pace. Clearing
		// running ends the thread when another screen takes over.
		while(running)
		{
			// serviceRepaints blocks until paint has finished, so the game logic inside paint runs
			// exactly once per pass before the 60 ms sleep.
			repaint();
			serviceRepaints();
			try{Thread.sleep(60);}
			catch(InterruptedException e){}
		}
	}
	
	/**
	 * When the canvas is hidden during play, it switches to the menu screen showing the in-game
	 * submenu, which stops all play updates until the player resumes.
	 */
	public void hideNotify()
	{
		if(screen==11) {screen=2;menu.screen=15;}
	}
	
	/**
	 * All game logic runs inside paint, so one call is one game tick. Cases that clear running end
	 * the frame loop before the midlet shows another screen.
	 */
	public void paint(Graphics g)
	{
		switch(screen)
		{
			case 1:
				drawLogoScreen(g);
				break;		
	
			// The menu and its fade-out are driven together, every other frame. autoPlay decides
			// whether the fade ends on the intro map or goes straight to a level.
			case 2:
				frameTick++;
				if(frameTick>1) //update once per 2 frames
				{
					frameTick=0;
					drawMenu(g);
					if(autoPlay)
					{
						runTransition("AUTOPLAY_INIT",g);
					}
					else runTransition("SCREEN_INIT",g);
				}//end frameTick
				break;
				
			case 3:
				// The loop is stopped before the midlet switches screens, so this canvas stops
				// painting while Help is shown.
				running=false;
				midlet.showHelp();
				break;
			
			case 4:
				running=false;
				midlet.showAbout();
				break;
			
			case 5:
				drawScoreScreen(g);
				break;
				
			case 7:
				running=false;
				midlet.showStart();
				break;
				
			case 8:
				frameTick++;
				if(frameTick>1) //update once per 2 frames
				{
					frameTick=0;
					drawIntroScroll(g);
					runTransition("SCREEN_INIT",g);
				}
				break;
				
			case 9:
				frameTick++;
				if(frameTick>1) //update once per 2 frames
				{
					frameTick=0;				
					world.draw(g);
					runTransition("AUTOPLAY",g);
				}//end frameTick
				break;
				
			case 10:
				frameTick++;
				if(frameTick>1) //update once per 2 frames
				{
					frameTick=0;				
					world.draw(g);
					runTransition("START",g);
				}
				break;
				
			// Drawing always happens; movement, shots and hit tests run only when no dialog is
			// open, so enemies freeze while text is shown. updateDialog runs in either case so the
			// dialog can open and close.
			case 11:
				music.replayMusic();
				
				if(!worldHidden)
				{
					world.draw(g);
					drawPickups(g);
					drawBlocks(g);
					drawCrabs(g);
					drawPuppets(g);
					drawSpiders(g);
					drawArmored(g);
					drawSmallBosses(g);
					drawHitFlashes(g);
					drawShadow(g);
					player.paint(g);
					drawHud(g);
				}
				
				if(!dialogShown)
				{
					scrollMap();
					updateBlocks();
					updateCrabs();
					updatePuppets();
					updateSpiders();
					updateArmored();
					updateBosses();
					// Takes the Graphics because it also draws the power bar and takes energy for
					// the shot just fired.
					updateHeroShots(g);
					checkPickups();
					drawHeroMissiles(g);
					drawHeroLasers(g);
					// Runs after all movement this frame, so hits are tested at the new positions.
					checkHits(g);
					drawGameOver(g);
					// Last of the updates, so an exit or a cleared room is checked against the
					// state left by this frame's hits.
					handleSwitch(g);
				}
				updateDialog(g);
				break;
				
			case 14:
				frameTick++;
				if(frameTick>1) //update once per 2 frames
				{
					frameTick=0;				
					drawStatsScreen(g);
					runTransition("SWITCH",g);
				}
				break;
				
			// Each title card fills the 128x128 screen with white, centers its image, and after 81
			// frames frees the image and moves on: card 20 to card 21, then card 21 to the start
			// screen.
			case firstLevelCode:	
				g.setColor(0XFFFFFF);
				g.fillRect(0,0,128,128);
				frameTick++;
				if(titleYdImage==null)
				{
					titleYdImage=loadImage("/titleYD.png");
				}
				g.drawImage(titleYdImage,(128-titleYdImage.getWidth())/2,(128-titleYdImage.getHeight())/2,Graphics.TOP|Graphics.LEFT);
				// At 60 ms of sleep per frame, 81 frames is roughly five seconds before drawing
				// time is added.
				if(frameTick>80) {frameTick=0;titleYdImage=null;screen=continueLevelCode;}
				break;
				
			case continueLevelCode:	
				g.setColor(0XFFFFFF);
				g.fillRect(0,0,128,128);
				frameTick++;
				if(titleImage==null)
				{
					titleImage=loadImage("/title.png");
				}
				g.drawImage(titleImage,(128-titleImage.getWidth())/2,(128-titleImage.getHeight())/2,Graphics.TOP|Graphics.LEFT);
				if(frameTick>80) {frameTick=0;titleImage=null;screen=7;}
				break;
				
			default:
				break;
		}//end switch
		
	}//end paint
	
	/**
	 * Draws the end-of-room stats page: score, life, seconds left, and the totals with bonuses.
	 * Six text rows and seven equal gaps fill 128 px; with a 12 px font the gap is (128-72)/7 = 8,
	 * so the rows sit at y 28, 48, 68, 88 and 108 under the title at 8.
	 */
	public void drawStatsScreen(Graphics g)
	{
		// Stops drawing once the bars start closing, so runTransition("SWITCH") alone paints the
		// screen during the fade.
		if(phase==0) return;
		resultTick++;
		String statsTitle="统计分数";
		int titleWidth=MenuView.font.stringWidth(statsTitle);
		int lineHeight=MenuView.fontHeight;
		int lineSpacing=(128-lineHeight*6)/7;
		int titleX=(128-titleWidth)/2;
		int titleY=lineSpacing;
		int labelX=2;
		int scoreY=2*lineSpacing+lineHeight;
		int lifeY=3*lineSpacing+2*lineHeight;
		int timeY=4*lineSpacing+3*lineHeight;
		int finalScoreY=5*lineSpacing+4*lineHeight;
		int finalLifeY=6*lineSpacing+5*lineHeight;
		// The top rule sits half a gap below the title, and the bottom rule sits half a gap above
		// the final-score row, which splits the raw values from the totals.
		int topLineY=lineSpacing+lineHeight+lineSpacing/2;
		int bottomLineY=4*lineSpacing+4*lineHeight+lineSpacing/2;
		
		g.setColor(0X000000);
		g.fillRect(0,0,128,128);
		g.setColor(0XFFFFFF);
		g.drawString(statsTitle,titleX,titleY,Graphics.TOP|Graphics.LEFT);
		g.drawLine(0,topLineY,128,topLineY);
		g.drawLine(0,bottomLineY,128,bottomLineY);
		g.drawString("得分",labelX,scoreY,Graphics.TOP|Graphics.LEFT);
		g.drawString("生命值",labelX,lifeY,Graphics.TOP|Graphics.LEFT);
		g.drawString("剩余时间",labelX,timeY,Graphics.TOP|Graphics.LEFT);
		g.drawString("最终得分",labelX,finalScoreY,Graphics.TOP|Graphics.LEFT);
		g.drawString("最终生命值",labelX,finalLifeY,Graphics.TOP|Graphics.LEFT);
		
		g.drawString(":",64,scoreY,Graphics.TOP|Graphics.LEFT);
		g.drawString(":",64,lifeY,Graphics.TOP|Graphics.LEFT);
		g.drawString(":",64,timeY,Graphics.TOP|Graphics.LEFT);
		g.drawString(":",64,finalScoreY,Graphics.TOP|Graphics.LEFT);
		g.drawString(":",64,finalLifeY,Graphics.TOP|Graphics.LEFT);
		
		g.drawString(""+player.score,68,scoreY,Graphics.TOP|Graphics.LEFT);
		g.drawString(""+timeLeft,68,timeY,Graphics.TOP|Graphics.LEFT);
		g.drawString("s",96,timeY,Graphics.TOP|Graphics.LEFT);
		int totalScore=player.score+timeBonus;
		g.drawString(""+totalScore,68,finalScoreY,Graphics.TOP|Graphics.LEFT);
		int totalLife=player.life+healthBonus;
		// Both bars are centered on the text row by placing them at the middle of the line minus
		// half the bar height.
		drawHealthBar(totalLife,68,finalLifeY+lineHeight/2-barThickness/2,g);
		drawHealthBar(player.life,68,lifeY+lineHeight/2-barThickness/2,g);
		// After 21 updates, which is about 42 frames since this screen updates every other frame,
		// the bonuses are added to the hero's score and life and the bars start to close.
		if(resultTick>20)
		{    
			 resultTick=0; 
			 phase=0;
			 fadeStep=0;
			 countingDown=false;
			 player.score=totalScore;
			 player.life=totalLife;
		}
		
	}//end drawStats;
	
	/**
	 * Turns leftover time and missing life into bonuses in three bands. For example, timeLeft 250
	 * falls in the middle band and gives a time bonus of 250*5 = 1250. Life 100 below maxLife is
	 * within 150 of full, so the health bonus is exactly 100; life 400 below maxLife gets a flat
	 * 150. When timeLeft is 0 or above 400, no branch runs and both fields keep their earlier
	 * values.
	 */
	public void computeBonus()
	{
		if(timeLeft>300&&timeLeft<=400)
		{
			timeBonus=timeLeft*10;
			// The health bonus never takes life past maxLife: within the band it fills the gap
			// exactly, and further below it adds the flat band amount.
			if(player.life>=player.maxLife-250&&player.life<=player.maxLife)
			healthBonus=player.maxLife-player.life;
			else healthBonus=250;
		}
		else if(timeLeft>200&&timeLeft<=300)
		{
			timeBonus=timeLeft*5;
			if(player.life>=player.maxLife-150&&player.life<=player.maxLife)
			healthBonus=player.maxLife-player.life;
			else healthBonus=150;
		}
		else if(timeLeft>0&&timeLeft<=200)
		{
			timeBonus=timeLeft*1;
			if(player.life>=player.maxLife-50&&player.life<=player.maxLife)
			healthBonus=player.maxLife-player.life;
			else healthBonus=50;
		}
	}
	
	/**
	 * Shows the logo for two frames, then opens the menu screen at the main menu (menu.screen 14).
	 */
	public void drawLogoScreen(Graphics g)
	{
		logoTick++;
		
		if(logoImage==null)
		{
			logoImage=loadImage("/logo.png");
		}
		g.setColor(0X000000);
		g.fillRect(0,0,128,128);
		g.drawImage(logoImage,0,0,Graphics.TOP|Graphics.LEFT);
		
		if(logoTick>1)
		{
			logoTick=0;
			screen=2;
			menu.screen=14;
		}
	}
	
	/**
	 * Menu state 14 draws the main menu over the logo; state 15 lets MenuView draw the in-game
	 * submenu by itself.
	 */
	public void drawMenu(Graphics g)
	{
		if(menu.screen==14)
		{
			if(logoImage==null)
			{
				logoImage=loadImage("/logo.png");
			}
			g.setColor(0X000000);
			g.fillRect(0,0,128,128);
			g.drawImage(logoImage,0,0,Graphics.TOP|Graphics.LEFT);
			menu.drawMainMenu(g);
		}	
		else if(menu.screen==15)
		{
			menu.drawSubMenu(g);
		}
	}
	
	/**
	 * Draws the high-score table on black with the return image in the bottom-right corner; the
	 * right soft key leaves this screen.
	 */
	public void drawScoreScreen(Graphics g)
	{
		g.setColor(0,0,0);
		g.fillRect(0,0,128,128);
		scores.draw(g);
		if(returnImage==null)
		{
			returnImage=loadImage("/return.png");
		}	
		g.drawImage(returnImage,128-returnImage.getWidth(),128-returnImage.getHeight(),Graphics.TOP|Graphics.LEFT);
	}
	
	/**
	 * Runs the hero to the right across the start map, 4 px per update, which is every other
	 * frame. Once x passes 128 it marks the intro as finished and sets phase 0, so the SCREEN_INIT
	 * fade closes and starts the first level.
	 */
	public void drawIntroScroll(Graphics g)
	{
		if(phase==0) return;
		world.draw(g);
		player.paint(g);
		player.drawRun(player.heroRightImage,g);
		player.x+=4;
		if(player.x>128)
		{
			introFinished=true;
			phase=0;
		}
	}
	
	/**
	 * Loads the HUD and hero-shot images used during play. They share one try block, so a failed
	 * load leaves that image and all later ones null.
	 */
	public void loadImages()
	{
		try
		{
			laserImage=Image.createImage("/laser.png");	
			heroMissileImage=Image.createImage("/hMissile.png");	
			digitImage=Image.createImage("/number.png");
			shadowImage=Image.createImage("/shadow.png");
			barImage=Image.createImage("/trough.png");
		}
		catch(Exception e){}
	}
	
	/**
	 * Releases the images loaded by loadImages once the game returns to the logo.
	 */
	public void releaseImages()
	{
		if(laserImage!=null) {laserImage=null;}
		if(heroMissileImage!=null) {heroMissileImage=null;}	
		if(digitImage!=null) {digitImage=null;}
		if(shadowImage!=null) {shadowImage=null;}
		if(barImage!=null) {barImage=null;}
	}
	
	/**
	 * Sets up a level from scratch: clears input and dialog flags, picks the first map mode, loads
	 * map tiles, resets the camera, builds a new Hero and places it, then creates the enemies.
	 * Stage 4 begins in a MODE_PLUS_B room; every other stage begins on a MODE_BACK_A map.
	 */
	public void startLevel(int levelCode)
	{
		if(levelCode==firstLevelCode){stage=1;}

		rightHeld=false;
		leftHeld=false;
		jumpHeld=false;
		unusedFlag=false;
		rightOnJump=false;
		leftOnJump=false;
		dialogShown=false;
		dialogActive=false;
		worldHidden=false;
		countingDown=false;
		gameOver=false;
		textScroll=0;
		textIndex=0;
		
		if(stage==4) TileMap.mode=TileMap.MODE_PLUS_B;
		else TileMap.mode=TileMap.MODE_BACK_A;
		world.buildTiles();
		// The tiles are built before the map is loaded, and the camera origin is reset afterwards,
		// so the level starts in the map's top-left corner.
		world.loadMap(TileMap.mode,stage);
		TileMap.startCol=0;
		TileMap.pixelX=0;
		TileMap.startRow=0;
		TileMap.pixelY=0;
		// Stages 1 and 4 get 400 seconds; stages 2 and 3 get 300.
		if(stage!=1&&stage!=4) timeLeft=300; else timeLeft=400;
		if(player!=null){player=null;}
		player=new Hero(this);
		setupPlayerForLevel();
		
		// loadEnemyLayout reads data only for BACK maps. For stage 4's room, spawnLevelEnemies
		// sets the counts from fixed tables.
		loadEnemyLayout(stage);
		if(stage==4&&TileMap.mode==TileMap.MODE_PLUS_B)
		{
			spawnLevelEnemies();
		}
		else
		{
			initLevel();
		}
	}//end startLevel
	
	/**
	 * Moves to the next map in the fixed order BACK_A, BACK_B, PLUS_A; leaving PLUS_A raises the
	 * stage. For example, stage 3 PLUS_A goes to stage 4 PLUS_B, and stage 2 PLUS_A goes to stage
	 * 3 BACK_A. MODE_START, the intro map, leads to BACK_A of the next stage. The Hero object is
	 * kept, so score and life carry over, and only its position is reset.
	 */
	public void nextLevel()
	{
		TileMap.startCol=0;
		TileMap.pixelX=0;
		TileMap.startRow=0;
		TileMap.pixelY=0;
		
		textScroll=0;
		textIndex=0;
		
		if(TileMap.mode==TileMap.MODE_BACK_A)
		{
			TileMap.mode=TileMap.MODE_BACK_B;
		}
		else if(TileMap.mode==TileMap.MODE_BACK_B)
		{
			TileMap.mode=TileMap.MODE_PLUS_A;
		}
		else if(TileMap.mode==TileMap.MODE_PLUS_A)
		{
			if(stage==3) {TileMap.mode=TileMap.MODE_PLUS_B; stage++;}
			else {TileMap.mode=TileMap.MODE_BACK_A;  stage++;}
		}
		else if(TileMap.mode==TileMap.MODE_START)
		{
			TileMap.mode=TileMap.MODE_BACK_A;
			stage++;
		}
		
		// This must run before loadEnemyLayout, which adds to the spawn counters cleared here.
		clearLevelData();
		
		if(enemyLayout!=null){enemyLayout=null;}
		// Uses the same timer rule as startLevel, based on the stage that has just been updated.
		if(stage!=1&&stage!=4) timeLeft=300; else timeLeft=400;
		setupPlayerForLevel();
		world.loadMap(TileMap.mode,stage);
		loadEnemyLayout(stage);
		// Rooms use the fixed spawn tables; scrolling maps use the layout data read just above.
		if(TileMap.mode==TileMap.MODE_PLUS_A||TileMap.mode==TileMap.MODE_PLUS_B) {spawnLevelEnemies();}
		else if(TileMap.mode==TileMap.MODE_BACK_A||TileMap.mode==TileMap.MODE_BACK_B) {initLevel();}
	}
	
	/**
	 * Drops every enemy array, shot array, sprite image and counter so the next level allocates
	 * only what it needs. Loops bounded by counts of 0 never touch the nulled arrays. The closing
	 * gc call asks the runtime to free the images before new ones are loaded.
	 */
	public void clearLevelData()
	{
		if(puppets!=null){puppets=null;}
		if(puppetShots!=null){puppetShots=null;}
		if(puppetImage!=null){puppetImage=null;}
		if(puppetFlashImage!=null){puppetFlashImage=null;}
		puppetSpawnNum=0;puppetTotal=0;puppetCount=0;
		
		if(spiders!=null){spiders=null;} 
		if(spiderShots!=null){spiderShots=null;}
		if(spiderImage!=null){spiderImage=null;}
		if(spiderFlashImage!=null){spiderFlashImage=null;}
		spiderSpawnNum=0;spiderTotal=0;spiderCount=0;
		
		if(armored!=null){armored=null;}
		if(armoredShots!=null){armoredShots=null;}
		if(armoredImage!=null){armoredImage=null;}
		if(armoredFootImage!=null){armoredFootImage=null;}
		if(armoredFlashImage!=null){armoredFlashImage=null;}
		armoredSpawnNum=0;armoredTotal=0;armoredCount=0;
		
		if(crabs!=null){crabs=null;}
		if(crabShots!=null){crabShots=null;}
		if(crabMissiles!=null){crabMissiles=null;}
		if(crabImage!=null){crabImage=null;}
		crabSpawnNum=0;crabCount=0;
		
		if(blocks!=null){blocks=null;}
		if(blockShots!=null){blockShots=null;}
		if(blockImage!=null){blockImage=null;}
		blockSpawnNum=0;blockTotal=0;blockCount=0;
		
		if(smallBosses!=null){smallBosses=null;}
		if(bossShots!=null){bossShots=null;}
		if(smallBossImage!=null){smallBossImage=null;}
		if(smallBossFlashImage!=null){smallBossFlashImage=null;}
		if(smallBossGunImage!=null){smallBossGunImage=null;}
		bossSpawnNum=0;bossTotal=0;bossCount=0;
		
		if(drops!=null){drops=null;}
		if(dropImage!=null){dropImage=null;}
		dropCount=0;dropIndex=0;
		
		if(swordLightImage!=null){swordLightImage=null;}
		if(gunlight2Image!=null){gunlight2Image=null;}
		if(gunlightImage!=null){gunlightImage=null;}
		if(bulletImage!=null){bulletImage=null;}	
		if(enemyMissileImage!=null){enemyMissileImage=null;}
		
		System.gc();
	}
	
	/**
	 * Places the hero and sets map bounds. Scrolling maps are 40x16 tiles (640x256 px), and rooms
	 * are one 8x8 screen (128x128 px). Hero.maxCol and maxRow also bound every tile lookup in this
	 * class. MODE_START is not a room and not a BACK map, so it changes nothing here.
	 */
	public void setupPlayerForLevel()
	{
		if(TileMap.mode!=TileMap.MODE_PLUS_A&&TileMap.mode!=TileMap.MODE_PLUS_B)
		{
			if(TileMap.mode==TileMap.MODE_BACK_A||TileMap.mode==TileMap.MODE_BACK_B)
			{
				if(stage==1)
				{
					if(TileMap.mode==TileMap.MODE_BACK_A) 
					{
						// x -4 starts the hero at the left edge; y is chosen per stage and map so
						// the hero starts at that map's entry point.
						player.x=-4;
						player.y=210;
					}
					else if(TileMap.mode==TileMap.MODE_BACK_B)
					{
						player.x=-4;
						player.y=2;
					}
				}
				else if(stage==2)
				{
					if(TileMap.mode==TileMap.MODE_BACK_A) 
					{
						player.x=-4;
						player.y=98;
					}
					else if(TileMap.mode==TileMap.MODE_BACK_B)
					{
						player.x=-4;
						player.y=82;
					}
				}
				else if(stage==3) 
				{
					if(TileMap.mode==TileMap.MODE_BACK_A) 
					{
						player.x=-4;
						player.y=2;
					}
					else if(TileMap.mode==TileMap.MODE_BACK_B)
					{
						player.x=-4;
						player.y=2;
					}
				}
				
				// The largest tile indexes for the 40x16 map, which are 39 and 15.
				Hero.maxCol=39;
				Hero.maxRow=15;
				player.mapWidth=640;
				player.mapHeight=256;
			}
		}
		else
		{
			if(stage==1)
			{
				player.x=16;
				player.y=2;
			}
			else if(stage==2)
			{
				player.x=82;
				player.y=2;	
			}
			else if(stage==3) 
			{
				player.x=82;
				player.y=18;
			}
			else if(stage==4) 
			{
				player.x=82;
				player.y=2;
			}
			
			Hero.maxCol=7;
			Hero.maxRow=7;
			player.mapWidth=128;
			player.mapHeight=128;
		}
	}
	
	/**
	 * Sets fixed spawns for each stage's room: sets the counts, allocates arrays, loads sprites,
	 * then fills records from tables. Row 0 of each table holds x and row 1 holds y, one column
	 * per enemy. Only the branch matching stage and mode runs; any other pair allocates nothing.
	 */
	public void spawnLevelEnemies()
	{
		if(stage==1&&TileMap.mode==TileMap.MODE_PLUS_A)
		{
			puppetSpawnNum=1;
			spiderSpawnNum=1;
			blockSpawnNum=4;
			allocateArrays();
			allocateAnimArrays();
			loadSprites();
			int spawnPuppet[][]={{48},{80}};    
			int spawnSpider[][]={{70},{82}};    
			int spawnBlock[][]={{0,112,0,112},{96,96,0,0}};   
			for(int cnt=0;cnt<puppetSpawnNum;cnt++)
			{
				puppets[cnt][0]=spawnPuppet[0][cnt];
				puppets[cnt][1]=spawnPuppet[1][cnt];
				// Each record starts facing left (25), idle (17), with hit points, marked alive,
				// and with the kind code that the drawing and shooting code checks.
				puppets[cnt][2]=25;                
				puppets[cnt][3]=17;
				puppets[cnt][4]=150;
				puppets[cnt][7]=1;
				puppets[cnt][11]=28;
			}//end for
			for(int cnt=0;cnt<spiderSpawnNum;cnt++)
			{
				spiders[cnt][0]=spawnSpider[0][cnt];
				// Spiders are placed 2 px lower than their table value, as on the scrolling maps
				// where spiders get +4 instead of +2.
				spiders[cnt][1]=spawnSpider[1][cnt]+2;
				spiders[cnt][2]=25;
				spiders[cnt][3]=17;
				spiders[cnt][4]=200;
				spiders[cnt][7]=1;
				spiders[cnt][11]=33;
			}
			for(int cnt=0;cnt<blockSpawnNum;cnt++)
			{
				blocks[cnt][0]=spawnBlock[0][cnt];
				blocks[cnt][1]=spawnBlock[1][cnt];
				blocks[cnt][2]=25;
				blocks[cnt][3]=17;
				blocks[cnt][4]=100;
				blocks[cnt][7]=1;
				blocks[cnt][11]=40;
			}//end for
			return;
		}//end stage1
		if(stage==2&&TileMap.mode==TileMap.MODE_PLUS_A)
		{
			spiderSpawnNum=2;
			blockSpawnNum=4;
			bossSpawnNum=1;
			allocateArrays();
			allocateAnimArrays();
			loadSprites();
			int spawnSpider[][]={{16,90},{82,82}};    
			int spawnBlock[][]={{32,112,32,48},{96,96,0,0}};
			int spawnBoss[][]={{16},{32}};   
			for(int cnt=0;cnt<spiderSpawnNum;cnt++)
			{
				spiders[cnt][0]=spawnSpider[0][cnt];
				spiders[cnt][1]=spawnSpider[1][cnt]+2;
				spiders[cnt][2]=25;
				spiders[cnt][3]=17;
				spiders[cnt][4]=300;
				spiders[cnt][7]=1;
				spiders[cnt][11]=33;
			}
			for(int cnt=0;cnt<blockSpawnNum;cnt++)
			{
				blocks[cnt][0]=spawnBlock[0][cnt];
				blocks[cnt][1]=spawnBlock[1][cnt];
				blocks[cnt][2]=25;
				blocks[cnt][3]=17;
				blocks[cnt][4]=150;
				blocks[cnt][7]=1;
				blocks[cnt][11]=40;
			}
			for(int cnt=0;cnt<bossSpawnNum;cnt++)
			{
				smallBosses[cnt][0]=spawnBoss[0][cnt];
				smallBosses[cnt][1]=spawnBoss[1][cnt];
				smallBosses[cnt][2]=25;
				smallBosses[cnt][3]=17;
				smallBosses[cnt][4]=800;
				smallBosses[cnt][7]=1;
				smallBosses[cnt][11]=37;
			}
			return;
		}//end stage2
		if(stage==3&&TileMap.mode==TileMap.MODE_PLUS_A)
		{
			blockSpawnNum=5;
			bossSpawnNum=2;
			allocateArrays();
			allocateAnimArrays();
			loadSprites();
			int spawnBlock[][]={{0,32,80,112,16},{0,0,0,0,96}};
			int spawnBoss[][]={{32,48},{32,80}};
			for(int cnt=0;cnt<blockSpawnNum;cnt++)
			{
				blocks[cnt][0]=spawnBlock[0][cnt];
				blocks[cnt][1]=spawnBlock[1][cnt];
				// Stage 3 and stage 4 blocks and bosses start facing right (26) instead of left.
				blocks[cnt][2]=26;
				blocks[cnt][3]=17;
				blocks[cnt][4]=180;
				blocks[cnt][7]=1;
				blocks[cnt][11]=40;
			}//end for
			for(int cnt=0;cnt<bossSpawnNum;cnt++)
			{
				smallBosses[cnt][0]=spawnBoss[0][cnt];
				smallBosses[cnt][1]=spawnBoss[1][cnt];
				smallBosses[cnt][2]=26;
				smallBosses[cnt][3]=17;
				smallBosses[cnt][4]=2000;
				smallBosses[cnt][7]=1;
				smallBosses[cnt][11]=37;
			}
			return;
		}//end stage3
		if(stage==4&&TileMap.mode==TileMap.MODE_PLUS_B)
		{
			bossSpawnNum=2;
			spiderSpawnNum=2;  
			blockSpawnNum=6;
			allocateArrays();
			allocateAnimArrays();
			loadSprites();
			int spawnBoss[][]={{16,48},{16,80}};
			int spawnSpider[][]={{16,90},{82,82}};    
			int spawnBlock[][]={{0,0,0,112,96,80},{0,16,32,96,96,96}};      
			for(int cnt=0;cnt<bossSpawnNum;cnt++)
			{
				smallBosses[cnt][0]=spawnBoss[0][cnt];
				smallBosses[cnt][1]=spawnBoss[1][cnt];
				smallBosses[cnt][2]=26;
				smallBosses[cnt][3]=17;
				smallBosses[cnt][4]=2000;
				smallBosses[cnt][7]=1;
				smallBosses[cnt][11]=37;
			}
			for(int cnt=0;cnt<spiderSpawnNum;cnt++)
			{
				spiders[cnt][0]=spawnSpider[0][cnt];
				spiders[cnt][1]=spawnSpider[1][cnt]+2;
				spiders[cnt][2]=25;
				spiders[cnt][3]=17;
				spiders[cnt][4]=500;
				spiders[cnt][7]=1;
				spiders[cnt][11]=33;
			}
			for(int cnt=0;cnt<blockSpawnNum;cnt++)
			{
				blocks[cnt][0]=spawnBlock[0][cnt];
				blocks[cnt][1]=spawnBlock[1][cnt];
				blocks[cnt][2]=26;
				blocks[cnt][3]=17;
				blocks[cnt][4]=300;
				blocks[cnt][7]=1;
				blocks[cnt][11]=40;
			}
			return;
		}//end stage4
	}
	
	/**
	 * The order matters. allocateArrays sizes the arrays from the spawn counts before
	 * parseEnemyLayout writes into them, and the shot arrays and sprites are sized from the totals
	 * set by allocateArrays.
	 */
	public void initLevel()
	{
		allocateArrays();
		parseEnemyLayout();
		allocateAnimArrays();
		loadSprites();
	}
	
	/**
	 * Copies each spawn count into that kind's live count and total, and creates an array only for
	 * kinds that are present. Crabs keep a single count. enemyCount is the sum across all kinds,
	 * and it is what clears a room when it reaches zero.
	 */
	public void allocateArrays()
	{
		puppetTotal=puppetSpawnNum; 
		puppetCount=puppetTotal;
		if(puppetCount!=0) {puppets=new int[puppetCount][puppetFields];}
		
		spiderTotal=spiderSpawnNum; 
		spiderCount=spiderTotal;
		if(spiderCount!=0) {spiders=new int[spiderCount][spiderFields];}
		
		armoredTotal=armoredSpawnNum; 
		armoredCount=armoredTotal;
		if(armoredCount!=0) {armored=new int[armoredCount][armoredFields];}
		
		crabCount=crabSpawnNum; 
		if(crabCount!=0) {crabs=new int[crabCount][crabFields];}
		
		blockTotal=blockSpawnNum;
		blockCount=blockTotal;
		if(blockCount!=0) {blocks=new int[blockCount][blockFields];}
		
		bossTotal=bossSpawnNum;
		bossCount=bossTotal;
		if(bossCount!=0) {smallBosses=new int[bossCount][bossFields];}
		
		enemyCount=puppetCount+spiderCount+armoredCount+crabCount+blockCount+bossCount;
		// Only spiders, armored enemies and crabs leave drops, so the drop table gets one slot for
		// each of them.
		dropCount=spiderCount+armoredCount+crabCount;
		if(dropCount!=0){drops=new int[dropCount][4];}
	}
	
	/**
	 * Scans the 16x40 layout and turns each marked tile into a record at col*16, row*16, with a
	 * small y offset for 32 px sprites. Hit points scale with the stage; for example, a spider on
	 * stage 2 gets 10+2*30 = 70. The write indexes match the spawn counts that loadEnemyLayout
	 * took from the same grid.
	 */
	public void parseEnemyLayout()
	{
		int pupCnt=0,spdCnt=0,armrCnt=0,crbCnt=0,blkCnt=0;
		
		for (int cntRow=0; cntRow<16; cntRow++)//map height
		{
			for (int cntCol=0; cntCol<40; cntCol++)//map width
			{
				if(enemyLayout!=null)
				{
					if(enemyLayout[cntRow][cntCol]==28)
					{
						puppets[pupCnt][0]=cntCol*16;
						puppets[pupCnt][1]=cntRow*16+2;
						puppets[pupCnt][2]=25;
						puppets[pupCnt][3]=17;
						puppets[pupCnt][4]=10+stage*20;
						puppets[pupCnt][7]=1;
						puppets[pupCnt][11]=28;
						pupCnt++;
					}
					if(enemyLayout[cntRow][cntCol]==33)
					{
						spiders[spdCnt][0]=cntCol*16;
						spiders[spdCnt][1]=cntRow*16+4;
						spiders[spdCnt][2]=25;
						spiders[spdCnt][3]=17;
						spiders[spdCnt][4]=10+stage*30;
						spiders[spdCnt][7]=1;
						spiders[spdCnt][11]=33;
						spdCnt++;
					}
					if(enemyLayout[cntRow][cntCol]==26)
					{
						armored[armrCnt][0]=cntCol*16;
						armored[armrCnt][1]=cntRow*16+2;
						armored[armrCnt][2]=25;
						armored[armrCnt][3]=17;
						armored[armrCnt][4]=10+stage*40;
						armored[armrCnt][7]=1;
						// Crab rows are given no kind code; their drawing and shooting do not
						// check index 11.
						armored[armrCnt][11]=26;
						armrCnt++;
					}
					if(enemyLayout[cntRow][cntCol]==24)
					{
						crabs[crbCnt][0]=cntCol*16;
						crabs[crbCnt][1]=cntRow*16+2;
						crabs[crbCnt][2]=25;
						crabs[crbCnt][3]=17;
						crabs[crbCnt][4]=10+stage*50;
						crabs[crbCnt][7]=1;
						crbCnt++;
					}
					if(enemyLayout[cntRow][cntCol]==40)
					{
						blocks[blkCnt][0]=cntCol*16;
						// Blocks are 16 px tiles, so they sit exactly on their map cell with no
						// offset.
						blocks[blkCnt][1]=cntRow*16;
						blocks[blkCnt][2]=25;
						blocks[blkCnt][3]=17;
						blocks[blkCnt][4]=10+stage*10;
						blocks[blkCnt][7]=1;
						blocks[blkCnt][11]=40;
						blkCnt++;
					}
				}//end if enemyLayout
			}//end for col
		}//end forrow
		
		if(enemyLayout!=null) {enemyLayout=null;}
	}
	
	/**
	 * Creates shot slots as [enemy][slot][field] for each kind that is present; crabs get both
	 * bullet and missile slots.
	 */
	public void allocateAnimArrays()
	{
		if(puppetTotal!=0)
		{	
			puppetShots=new int[puppetTotal][PUPPET_SHOT_SLOTS][PUPPET_SHOT_FIELDS];
		}
		if(spiderTotal!=0)
		{	
			spiderShots=new int[spiderTotal][spiderShotSlots][spiderShotFields];
		}
		if(armoredTotal!=0)
		{
			armoredShots=new int[armoredTotal][armoredShotSlots][armoredShotFields];		
		}
		if(crabCount!=0)
		{
			crabShots=new int[crabCount][crabShotSlots][crabShotFields];	
			crabMissiles=new int[crabCount][crabMissileSlots][crabMissileFields];	
		}
		if(blockTotal!=0)
		{
			blockShots=new int[blockTotal][blockShotSlots][blockShotFields];	
		}
		if(bossTotal!=0)
		{
			bossShots=new int[bossTotal][bossShotSlots][bossShotFields];	
		}
	}
	
	/**
	 * Loads each present kind's sheets. The shared bullet, muzzle-flash, missile and sword images
	 * are loaded only when still null, because several kinds use the same ones.
	 */
	public void loadSprites()
	{
		if(puppetTotal!=0)
		{
			puppetImage=loadImage("/puppetry_A.png");
			puppetFlashImage=loadImage("/puppetryFlash.png");	 
		}	 
		if(spiderTotal!=0)
		{
			spiderImage=loadImage("/spider_B.png");
			spiderFlashImage=loadImage("/spiderFlash.png");	
		}
		if(crabCount!=0)
		{
			crabImage=loadImage("/crabArmoredCar.png");
		}	    
		if(armoredTotal!=0)
		{
			armoredImage=loadImage("/armoredArms_B.png");
			armoredFootImage=loadImage("/armoredArmsFoot.png");
			armoredFlashImage=loadImage("/armoredArmsFlash.png");
		} 
		if(blockTotal!=0)
		{
			blockImage=loadImage("/blockhouseA.png");
		} 
		if(bossTotal!=0)
		{
			smallBossImage=loadImage("/smallboss_C.png");
			smallBossFlashImage=loadImage("/smallbossFlash.png");	 
			smallBossGunImage=loadImage("/smallBossGun.png");
		} 
		if(dropCount!=0)
		{
			dropImage=loadImage("/object.png");
		}  
		if(puppetTotal!=0||spiderTotal!=0)
		{
			if(bulletImage==null)bulletImage=loadImage("/eBullet.png");
			if(gunlightImage==null)gunlightImage=loadImage("/gunlight3.png");
		}
		if(crabCount!=0)
		{
			if(enemyMissileImage==null) enemyMissileImage=loadImage("/eMissile.png");
			if(bulletImage==null)bulletImage=loadImage("/eBullet.png");
			if(gunlightImage==null)gunlightImage=loadImage("/gunlight3.png");
		}
		if(armoredTotal!=0)
		{
			if(gunlight2Image==null)gunlight2Image=loadImage("/gunlight2.png");
		}
		if(blockTotal!=0)
		{
			if(bulletImage==null)bulletImage=loadImage("/eBullet.png");
		}
		if(bossTotal!=0)
		{
			if(enemyMissileImage==null) enemyMissileImage=loadImage("/eMissile.png");
			if(gunlightImage==null)gunlightImage=loadImage("/gunlight3.png");
			if(swordLightImage==null)swordLightImage=loadImage("/eSwordLight.png");
		}
	}
	
	/**
	 * Returns null when Image.createImage throws, for example when the resource path is not found.
	 */
	public Image loadImage(String name)
	{
		Image sprite=null;
		try
		{
			sprite=Image.createImage(name);
		}
		catch(Exception e){}
		return sprite;
	}
	
	//draws one frame of a sprite sheet at map coordinates
	public void drawSpriteFrame(Image sprite, int xloc, int yloc, int col, int row, int w, int h,Graphics g)
	{
		g.setClip(xloc-getCameraX(),yloc-getCameraY(),w,h);
		g.drawImage(sprite,xloc-col*w-getCameraX(),yloc-row*h-getCameraY(),Graphics.TOP|Graphics.LEFT);
		g.setClip(0,0,screenWidth,screenHeight);
	}
	
	//row 0 of the sheet faces left, row 1 faces right
	public void drawSpriteFacing(Image sprite, int xloc, int yloc, int facing, int col, int w, int h,Graphics g)
	{
		if (facing==25)
		{
			g.setClip(xloc-getCameraX(),yloc-getCameraY(),w,h);
			g.drawImage(sprite,xloc-col*w-getCameraX(),yloc-0*h-getCameraY(),Graphics.TOP|Graphics.LEFT);
			g.setClip(0,0,screenWidth,screenHeight);
		}
		else if (facing==26)
		{
			g.setClip(xloc-getCameraX(),yloc-getCameraY(),w,h);
			g.drawImage(sprite,xloc-col*w-getCameraX(),yloc-1*h-getCameraY(),Graphics.TOP|Graphics.LEFT);
			g.setClip(0,0,screenWidth,screenHeight);
		}
	}
	
	/**
	 * Starts at the hero's feet, (x+18, y+32), and walks down that tile column to the first tile
	 * with collision code 1 or 3, returning the top of that tile. For example, y 100 gives foot
	 * row 132/16 = 8; if row 10 is solid, it returns 160. It returns 0 if the feet are outside the
	 * map's rows or no floor is found.
	 */
	public int findGroundY()
	{
		int footY=player.y+32;
		int footX=player.x+12+6;
		int startRow=footY/16;
		int col=footX/16;
		int groundY=0;
		if(startRow>=Hero.minRow&&startRow<=Hero.maxRow)
		{
			for(int cnt=startRow;cnt<=Hero.maxRow;cnt++)
			{
				if(TileMap.collisionMap[cnt][col]==1||TileMap.collisionMap[cnt][col]==3) 
				{return cnt*16;}
			}
			return groundY;
		}
		return groundY;
	}//end findGroundY()
	
	/**
	 * Draws the shadow on the floor below the hero rather than at its feet, so it stays on the
	 * ground during jumps.
	 */
	public void drawShadow(Graphics g)
	{
		int xLoc=player.x+7;
		int yLoc=findGroundY();
		if(!player.dead) drawSpriteFrame(shadowImage, xLoc, yLoc, 0,0, 18, 4,g);
	}//end drawShadow
	
	/**
	 * Skips dead puppets and any more than 32 px outside the 128x128 view, so partly visible
	 * sprites still draw. Moving puppets move while they are drawn, and dying ones play their
	 * blast. Shots and muzzle flashes for all puppets are drawn afterwards.
	 */
	public void drawPuppets(Graphics g)
	{
		for(int cnt=0;cnt<puppetCount;cnt++)
		{
			if(puppets[cnt][7]==0) continue;
			if(puppets[cnt][0]-getCameraX()<-32||puppets[cnt][0]-getCameraX()>128||puppets[cnt][1]-getCameraY()<-32||puppets[cnt][1]-getCameraY()>128) continue;
			
			Image mSprite=null;
			if(puppets[cnt][11]==28)
			{
				mSprite=puppetImage;
			}
			drawSpriteFacing(mSprite,puppets[cnt][0],puppets[cnt][1],puppets[cnt][2],0,32,32,g);
			if(puppets[cnt][3]==18)
			{
				moveSprite(cnt,puppets,puppetSpeed);
			}
			else if(puppets[cnt][3]==19)
			{
				drawBlast(puppets[cnt][0],puppets[cnt][1],cnt,puppets,3,g);
			}
		}
		
		drawBulletShots(puppetTotal,PUPPET_SHOT_SLOTS,PUPPET_SHOT_FIELDS,puppetShots,1,g);	
		drawMuzzleFlashes(0,puppetTotal,puppets,g);
	}
	
	/**
	 * With move direction 0, the sprite moves sideways by its facing; codes 27 to 32 move it up,
	 * down or diagonally by the same step. Edges then redirect it: x under 10 turns it right and
	 * back to sideways, past mapWidth-32 turns it left, y under 10 sends it down, and past
	 * mapHeight-32 sends it up. For example, a puppet at x 8 facing left ends facing 26 with
	 * direction 0.
	 */
	public void moveSprite(int index, int objects[][], int movement)
	{
		if(objects[index][2]==25&&objects[index][10]==0) objects[index][0]-=movement;
		if(objects[index][2]==26&&objects[index][10]==0) objects[index][0]+=movement;
		if(objects[index][10]==28) objects[index][1]+=movement;
		if(objects[index][10]==27) objects[index][1]-=movement;
		if(objects[index][10]==29)
		{objects[index][0]-=movement;objects[index][1]-=movement;}
		if(objects[index][10]==30)
		{objects[index][0]+=movement;objects[index][1]-=movement;}
		if(objects[index][10]==31)
		{objects[index][0]+=movement;objects[index][1]+=movement;}
		if(objects[index][10]==32)
		{objects[index][0]-=movement;objects[index][1]+=movement;}
		if(objects[index][0]<10) {objects[index][2]=26;objects[index][10]=0;}
		if(objects[index][0]>player.mapWidth-32) {objects[index][2]=25;objects[index][10]=0;}
		if(objects[index][1]<10)
		{objects[index][10]=28;}
		if(objects[index][1]>player.mapHeight-32)
		{objects[index][10]=27;}
	}
	
	/**
	 * Draws and moves every active enemy bullet; the last field is the active flag. Field 3 flips
	 * between 0 and 1 as the frame row, and column picks the sheet column for each enemy kind.
	 * Each update moves 6 px in one of eight directions, and a bullet more than 8 px outside the
	 * view is turned off.
	 */
	public void drawBulletShots(int numSprites, int shots, int shotFields, int bullets[][][], int column, Graphics g)
	{
		for(int cnt=0;cnt<numSprites;cnt++)
		{
			for(int slots=0;slots<shots;slots++)
			{
				if(bullets[cnt][slots][shotFields-1]!=0)
				{
					g.setClip(bullets[cnt][slots][0]-getCameraX(),bullets[cnt][slots][1]-getCameraY(),8,8);
					g.drawImage(bulletImage,bullets[cnt][slots][0]-column*8-getCameraX(),bullets[cnt][slots][1]-bullets[cnt][slots][3]*8-getCameraY(),Graphics.TOP|Graphics.LEFT);
					g.setClip(0,0,screenWidth,screenHeight);
					bullets[cnt][slots][3]++;
					if(bullets[cnt][slots][3]>=2)
					{
						bullets[cnt][slots][3]=0;
					}
					if(bullets[cnt][slots][2]==25) {bullets[cnt][slots][0]-=6;}
					else if(bullets[cnt][slots][2]==26) {bullets[cnt][slots][0]+=6;}
					else if(bullets[cnt][slots][2]==27) {bullets[cnt][slots][1]-=6;}
					else if(bullets[cnt][slots][2]==28) {bullets[cnt][slots][1]+=6;}
					else if(bullets[cnt][slots][2]==29) {bullets[cnt][slots][0]-=6;bullets[cnt][slots][1]-=6;}
					else if(bullets[cnt][slots][2]==30) {bullets[cnt][slots][0]+=6;bullets[cnt][slots][1]-=6;}
					else if(bullets[cnt][slots][2]==31) {bullets[cnt][slots][0]+=6;bullets[cnt][slots][1]+=6;}
					else if(bullets[cnt][slots][2]==32) {bullets[cnt][slots][0]-=6;bullets[cnt][slots][1]+=6;}
					
					if(bullets[cnt][slots][0]-getCameraX()<-8||bullets[cnt][slots][0]-getCameraX()>128
					||bullets[cnt][slots][1]-getCameraY()>128||bullets[cnt][slots][1]-getCameraY()<-8) bullets[cnt][slots][shotFields-1]=0;
				}
			}
		}//end for
	}
	
	/**
	 * Crabs have a shadow and walk at 2 px per update, turning at x 16 and at the right map edge,
	 * with bounceSprite turning them at walls and ledges. Their bullets, missiles and both flash
	 * kinds are drawn after all bodies.
	 */
	public void drawCrabs(Graphics g)
	{
		for(int cnt=0;cnt<crabCount;cnt++)
		{
			if(crabs[cnt][7]==0) continue;
			if(crabs[cnt][0]-getCameraX()<-32||crabs[cnt][0]-getCameraX()>128||crabs[cnt][1]-getCameraY()<-32||crabs[cnt][1]-getCameraY()>128) continue;
			
			drawSpriteFrame(shadowImage,crabs[cnt][0]+7,crabs[cnt][1]+30,0,0,18,4,g);
			if(crabs[cnt][3]==17)
			{
				drawSpriteFacing(crabImage,crabs[cnt][0],crabs[cnt][1],crabs[cnt][2],0,32,32,g);
			}
			else if(crabs[cnt][3]==18)
			{
				// The counter reaches 1 and 2 with frame 0, 3 and 4 with frame 1, and resets at 4,
				// so each frame lasts two updates.
				crabs[cnt][13]++;
				if(crabs[cnt][13]<3) {drawSpriteFacing(crabImage,crabs[cnt][0],crabs[cnt][1],crabs[cnt][2],0,32,32,g);}
				if(crabs[cnt][13]>=3&&crabs[cnt][13]<=4) {drawSpriteFacing(crabImage,crabs[cnt][0],crabs[cnt][1],crabs[cnt][2],1,32,32,g);}	
				if(crabs[cnt][13]>=4) {crabs[cnt][13]=0;}
				
				if(crabs[cnt][2]==25) {crabs[cnt][0]-=2;}
				if(crabs[cnt][2]==26) {crabs[cnt][0]+=2;}
				
				if(crabs[cnt][0]<16){crabs[cnt][2]=26;}//left boundary limit
				if(crabs[cnt][0]>player.mapWidth-32){crabs[cnt][2]=25;}//right limit
				
				bounceSprite(crabs[cnt][0],crabs[cnt][1],crabs[cnt][2],cnt,crabs);
			}
			else if(crabs[cnt][3]==19)
			{
				drawSpriteFacing(crabImage,crabs[cnt][0],crabs[cnt][1],crabs[cnt][2],1,32,32,g);
				drawBlast(crabs[cnt][0],crabs[cnt][1],cnt,crabs,3,g);
			}
		}//end for
		
		drawBulletShots(crabCount,crabShotSlots,crabShotFields,crabShots,0,g);	
		drawMuzzleFlashes(0,crabCount,crabs,g);
		drawMissileShots(crabCount,crabMissileSlots,crabMissileFields,crabMissiles,g);
		drawMissileFlashes(0,crabCount,crabs,g);
	}
	
	/**
	 * Spiders check for walls and ledges before they step. The counter alternates frames every
	 * update: 1 shows frame 0; 2 shows frame 1 and resets.
	 */
	public void drawSpiders(Graphics g)
	{
		for(int cnt=0;cnt<spiderCount;cnt++)
		{
			if(spiders[cnt][7]==0) continue;
			if(spiders[cnt][0]-getCameraX()<-32||spiders[cnt][0]-getCameraX()>128||spiders[cnt][1]-getCameraY()<-32||spiders[cnt][1]-getCameraY()>128) continue;
			drawSpriteFrame(shadowImage,spiders[cnt][0]+7,spiders[cnt][1]+30,0,0,18,4,g);
			
			Image mSprite=null;
			if(spiders[cnt][11]==33)
			{
				mSprite=spiderImage;
			}
			
			if(spiders[cnt][3]==17)
			{
				drawSpriteFacing(mSprite,spiders[cnt][0],spiders[cnt][1],spiders[cnt][2],0,32,32,g);
			}
			else if(spiders[cnt][3]==18)
			{
				bounceSprite(spiders[cnt][0],spiders[cnt][1],spiders[cnt][2],cnt,spiders);
				spiders[cnt][13]++;
				if(spiders[cnt][13]<2) {drawSpriteFacing(mSprite,spiders[cnt][0],spiders[cnt][1],spiders[cnt][2],0,32,32,g);}
				else if(spiders[cnt][13]>=2){drawSpriteFacing(mSprite,spiders[cnt][0],spiders[cnt][1],spiders[cnt][2],1,32,32,g);}	
				if(spiders[cnt][13]>=2) {spiders[cnt][13]=0;}
				
				if(spiders[cnt][2]==25) {spiders[cnt][0]-=2;}
				if(spiders[cnt][2]==26) {spiders[cnt][0]+=2;}
				
				if(spiders[cnt][0]<10){spiders[cnt][2]=26;}//left boundary limit
				if(spiders[cnt][0]>player.mapWidth-32){spiders[cnt][2]=25;}//right limit
			}
			else if(spiders[cnt][3]==19)
			{
				drawSpriteFacing(mSprite,spiders[cnt][0],spiders[cnt][1],spiders[cnt][2],0,32,32,g);
				drawBlast(spiders[cnt][0],spiders[cnt][1],cnt,spiders,3,g);
			}
		}//end for
		
		drawBulletShots(spiderTotal,spiderShotSlots,spiderShotFields,spiderShots,1,g);
		drawMuzzleFlashes(0,spiderTotal,spiders,g);
	}
	
	/**
	 * Missiles are 16x6. A right-facing missile draws the sheet 6 px higher so its second row
	 * shows. Missiles move 8 px sideways per update and are turned off only when they leave the
	 * view on the left or right.
	 */
	public void drawMissileShots(int numSprites, int slots, int numFields, int bullets[][][], Graphics g)
	{
		for(int cnt=0;cnt<numSprites;cnt++)
		{
			for(int slotCnt=0;slotCnt<slots;slotCnt++)
			{
				if(bullets[cnt][slotCnt][numFields-1]!=0)
				{
					g.setClip(bullets[cnt][slotCnt][0]-getCameraX(),bullets[cnt][slotCnt][1]-getCameraY(),16,6);
					if(bullets[cnt][slotCnt][2]==25)
					{//faces left
						g.drawImage(enemyMissileImage,bullets[cnt][slotCnt][0]-getCameraX(),bullets[cnt][slotCnt][1]-getCameraY(),Graphics.TOP|Graphics.LEFT);
					}
					else if(bullets[cnt][slotCnt][2]==26)
					{//flip missile
						g.drawImage(enemyMissileImage,bullets[cnt][slotCnt][0]-getCameraX(),bullets[cnt][slotCnt][1]-6-getCameraY(),Graphics.TOP|Graphics.LEFT);
					}
					g.setClip(0,0,screenWidth,screenHeight);
					if(bullets[cnt][slotCnt][2]==25) bullets[cnt][slotCnt][0]-=8;
					else if(bullets[cnt][slotCnt][2]==26) bullets[cnt][slotCnt][0]+=8;
					if(bullets[cnt][slotCnt][0]-getCameraX()<-16||bullets[cnt][slotCnt][0]-getCameraX()>128) bullets[cnt][slotCnt][numFields-1]=0;
				}
			}
		}//end for cnt
	}
	
	/**
	 * An armored enemy is drawn in two parts: 32x18 legs at y+14 and a 32x16 body on top. While
	 * walking, the legs cycle three frames, one per update, and the enemy turns at x 30 or at the
	 * right map edge.
	 */
	public void drawArmored(Graphics g)
	{
		for(int cnt=0;cnt<armoredCount;cnt++)
		{
			if(armored[cnt][7]==0) continue;
			if(armored[cnt][0]-getCameraX()<-32||armored[cnt][0]-getCameraX()>128||armored[cnt][1]-getCameraY()<-32||armored[cnt][1]-getCameraY()>128) continue;
			
			drawSpriteFrame(shadowImage, armored[cnt][0]+7, armored[cnt][1]+30, 0, 0, 18, 4,g);
			
			Image mSprite=null;
			if(armored[cnt][11]==26)
			{
				mSprite=armoredImage;
			}
			
			if(armored[cnt][3]==17)
			{
				drawSpriteFacing(armoredFootImage,armored[cnt][0],armored[cnt][1]+14,armored[cnt][2],0,32,18,g);
				drawSpriteFacing(mSprite,armored[cnt][0],armored[cnt][1],armored[cnt][2],0,32,16,g);
			}
			else if(armored[cnt][3]==18)
			{
				bounceSprite(armored[cnt][0],armored[cnt][1],armored[cnt][2],cnt,armored);
				armored[cnt][13]++;
				if(armored[cnt][13]<2) 
				{
					drawSpriteFacing(armoredFootImage,armored[cnt][0],armored[cnt][1]+14,armored[cnt][2],0,32,18,g);
					drawSpriteFacing(mSprite,armored[cnt][0],armored[cnt][1],armored[cnt][2],0,32,16,g);
				}
				else if(armored[cnt][13]>=2&&armored[cnt][13]<3) 
				{
					drawSpriteFacing(armoredFootImage,armored[cnt][0],armored[cnt][1]+14,armored[cnt][2],1,32,18,g);
					drawSpriteFacing(mSprite,armored[cnt][0],armored[cnt][1],armored[cnt][2],0,32,16,g);
				}	
				else if(armored[cnt][13]>=3) 
				{
					drawSpriteFacing(armoredFootImage,armored[cnt][0],armored[cnt][1]+14,armored[cnt][2],2,32,18,g);
					drawSpriteFacing(mSprite,armored[cnt][0],armored[cnt][1],armored[cnt][2],0,32,16,g);
				}	
				if(armored[cnt][13]>=3) {armored[cnt][13]=0;}
				
				if(armored[cnt][2]==25) {armored[cnt][0]-=2;}
				if(armored[cnt][2]==26) {armored[cnt][0]+=2;}
				
				if(armored[cnt][0]<30){armored[cnt][2]=26;}//left boundary limit
				if(armored[cnt][0]>player.mapWidth-32){armored[cnt][2]=25;}//right limit
			}
			else if(armored[cnt][3]==19)
			{
				drawSpriteFacing(armoredFootImage,armored[cnt][0],armored[cnt][1]+14,armored[cnt][2],0,32,18,g);
				drawSpriteFacing(mSprite,armored[cnt][0],armored[cnt][1],armored[cnt][2],0,32,16,g);
				drawBlast(armored[cnt][0],armored[cnt][1],cnt,armored,3,g); 
			}
		}//end for
		
		drawLaserShots(armoredTotal,armoredShotSlots,armoredShotFields,armoredShots,2,g);
		drawLaserFlashes(0,armoredTotal,armored,g);
	}
	
	/**
	 * Block state 17 shows column 0 and aiming state 15 shows column 1. A dying block keeps column
	 * 0 under a single blast, since a block is only 16 px.
	 */
	public void drawBlocks(Graphics g)
	{
		for(int cnt=0;cnt<blockCount;cnt++)
		{
			if(blocks[cnt][7]==0) continue;
			if(blocks[cnt][0]-getCameraX()<-32||blocks[cnt][0]-getCameraX()>128||blocks[cnt][1]-getCameraY()<-32||blocks[cnt][1]-getCameraY()>128) continue;
		
			if(blocks[cnt][3]==17)
			{
				drawBlock(blocks[cnt][11],blocks[cnt][0],blocks[cnt][1],0,g);
			}
			else if(blocks[cnt][3]==15)
			{
				drawBlock(blocks[cnt][11],blocks[cnt][0],blocks[cnt][1],1,g);
			}
			else if(blocks[cnt][3]==19)
			{
				drawBlock(blocks[cnt][11],blocks[cnt][0],blocks[cnt][1],0,g);
				drawBlast(blocks[cnt][0],blocks[cnt][1],cnt,blocks,1,g);
			}
		}//end for
		drawBulletShots(blockTotal,blockShotSlots,blockShotFields,blockShots,3,g);
	}
	
	/**
	 * Draws column index of a 16 px block sheet; only kind 40 has an image.
	 */
	public void drawBlock(int kind, int xLoc, int yLoc, int index,Graphics g)
	{
		Image mSprite=null;
		if(kind==40)
		{
			mSprite=blockImage;
		}
		g.setClip(xLoc-getCameraX(),yLoc-getCameraY(),16,16);
		g.drawImage(mSprite,xLoc-index*16-getCameraX(),yLoc-getCameraY(),Graphics.TOP|Graphics.LEFT);
		g.setClip(0,0,screenWidth,screenHeight);
	}
	
	/**
	 * Draws, moves and blasts bosses, then draws sword swings, boss missiles and missile flashes
	 * for every boss slot.
	 */
	public void drawSmallBosses(Graphics g)
	{
		for(int cnt=0;cnt<bossCount;cnt++)
		{
			if(smallBosses[cnt][7]==0) continue;
			if(smallBosses[cnt][0]-getCameraX()<-32||smallBosses[cnt][0]-getCameraX()>128||smallBosses[cnt][1]-getCameraY()<-32||smallBosses[cnt][1]-getCameraY()>128) continue;
	
			drawSmallBoss(cnt,smallBosses[cnt][11],smallBosses[cnt][0],smallBosses[cnt][1],smallBosses[cnt][2],g);
			if(smallBosses[cnt][3]==18)
			{
				moveSprite(cnt,smallBosses,bossSpeed);								
			}
			else if(smallBosses[cnt][3]==19)
			{
				drawBlast(smallBosses[cnt][0],smallBosses[cnt][1],cnt,smallBosses,3,g);
			}
		}//end for
		
		drawSwordLights(0,bossTotal,smallBosses,g);
		drawMissileShots(bossTotal,bossShotSlots,bossShotFields,bossShots,g);
		drawMissileFlashes(0,bossTotal,smallBosses,g);
	}
	
	/**
	 * Draws a 32x12 gun 24 px out on the facing side at y+14, then the 32x32 body. Facing right
	 * uses the second row of both sheets, 12 px down for the gun and 32 px down for the body.
	 */
	public void drawSmallBoss(int cnt, int kind,int xLoc, int yLoc, int facing,Graphics g)
	{
		Image mSprite=null;
		if(kind==37)
		{
			mSprite=smallBossImage;
		}
		
		if(facing==25)
		{
			g.setClip(xLoc-getCameraX()-24,yLoc+14-getCameraY(),32,12);
			g.drawImage(smallBossGunImage,xLoc-getCameraX()-24,yLoc+14-0-getCameraY(),Graphics.TOP|Graphics.LEFT);
			g.setClip(0,0,screenWidth,screenHeight);
			
			g.setClip(xLoc-getCameraX(),yLoc-getCameraY(),32,32);
			g.drawImage(mSprite,xLoc-getCameraX(),yLoc-0-getCameraY(),Graphics.TOP|Graphics.LEFT);
			g.setClip(0,0,screenWidth,screenHeight);
		}
		else if (facing==26)
		{
			g.setClip(xLoc-getCameraX()+24,yLoc+14-getCameraY(),32,12);
			g.drawImage(smallBossGunImage,xLoc-getCameraX()+24,yLoc+14-12-getCameraY(),Graphics.TOP|Graphics.LEFT);
			g.setClip(0,0,screenWidth,screenHeight);
			
			g.setClip(xLoc-getCameraX(),yLoc-getCameraY(),32,32);
			g.drawImage(mSprite,xLoc-getCameraX(),yLoc-32-getCameraY(),Graphics.TOP|Graphics.LEFT);
			g.setClip(0,0,screenWidth,screenHeight);
		}
	}//end drawSmallBoss
	
	/**
	 * Each laser is two 16 px segments stretched along its direction and moves 10 px per update.
	 * The sheet column follows the direction: 0 sideways, 2 vertical, 3 and 1 for the two
	 * diagonals. The caller's row picks the colour, and armored enemies pass 2. Lasers more than
	 * 16 px outside the view are turned off.
	 */
	public void drawLaserShots(int numSprites, int shots, int shotFields, int bullets[][][], int row, Graphics g)
	{//draws enemy laser shots
		for(int cnt=0;cnt<numSprites;cnt++)
		{
			for(int slots=0;slots<shots;slots++)
			{
				if(bullets[cnt][slots][shotFields-1]!=0)
				{
					if(bullets[cnt][slots][2]==25)
					{
						drawSpriteFrame(laserImage,bullets[cnt][slots][0]-16,bullets[cnt][slots][1],0,row,16,16,g);
						drawSpriteFrame(laserImage,bullets[cnt][slots][0]-32,bullets[cnt][slots][1],0,row,16,16,g);
						bullets[cnt][slots][0]-=10;
					}
					else if(bullets[cnt][slots][2]==26)
					{
						drawSpriteFrame(laserImage,bullets[cnt][slots][0],bullets[cnt][slots][1],0,row,16,16,g);
						drawSpriteFrame(laserImage,bullets[cnt][slots][0]+16,bullets[cnt][slots][1],0,row,16,16,g);
						bullets[cnt][slots][0]+=10;
					}
					else if(bullets[cnt][slots][2]==27)
					{
						drawSpriteFrame(laserImage,bullets[cnt][slots][0],bullets[cnt][slots][1]-16,2,row,16,16,g);
						drawSpriteFrame(laserImage,bullets[cnt][slots][0],bullets[cnt][slots][1]-32,2,row,16,16,g);
						bullets[cnt][slots][1]-=10;
					}
					else if(bullets[cnt][slots][2]==28)
					{
						drawSpriteFrame(laserImage,bullets[cnt][slots][0],bullets[cnt][slots][1],2,row,16,16,g);
						drawSpriteFrame(laserImage,bullets[cnt][slots][0],bullets[cnt][slots][1]+16,2,row,16,16,g);
						bullets[cnt][slots][1]+=10;
					}	
					else if(bullets[cnt][slots][2]==29)
					{
						drawSpriteFrame(laserImage,bullets[cnt][slots][0]-10,bullets[cnt][slots][1]-10,3,row,16,16,g);
						drawSpriteFrame(laserImage,bullets[cnt][slots][0]-22,bullets[cnt][slots][1]-22,3,row,16,16,g);
						bullets[cnt][slots][0]-=10;
						bullets[cnt][slots][1]-=10;
					}
					else if(bullets[cnt][slots][2]==30)
					{
						drawSpriteFrame(laserImage,bullets[cnt][slots][0],bullets[cnt][slots][1]-10,1,row,16,16,g);
						drawSpriteFrame(laserImage,bullets[cnt][slots][0]+12,bullets[cnt][slots][1]-22,1,row,16,16,g);
						bullets[cnt][slots][0]+=10;
						bullets[cnt][slots][1]-=10;
					}
					else if(bullets[cnt][slots][2]==31)
					{
						drawSpriteFrame(laserImage,bullets[cnt][slots][0],bullets[cnt][slots][1],3,row,16,16,g);
						drawSpriteFrame(laserImage,bullets[cnt][slots][0]+10,bullets[cnt][slots][1]+10,3,row,16,16,g);
						bullets[cnt][slots][0]+=10;
						bullets[cnt][slots][1]+=10;
					}
					else if(bullets[cnt][slots][2]==32)
					{
						drawSpriteFrame(laserImage,bullets[cnt][slots][0]-10,bullets[cnt][slots][1],1,row,16,16,g);
						drawSpriteFrame(laserImage,bullets[cnt][slots][0]-20,bullets[cnt][slots][1]+10,1,row,16,16,g);
						bullets[cnt][slots][0]-=10;
						bullets[cnt][slots][1]+=10;
					}
					
					if(bullets[cnt][slots][0]-getCameraX()<-16||bullets[cnt][slots][0]-getCameraX()>128||bullets[cnt][slots][1]-getCameraY()<-16||bullets[cnt][slots][1]-getCameraY()>128) bullets[cnt][slots][shotFields-1]=0;
				}//end if shots
			}
		}//end for
	}// end drawLaserShots
	
	/**
	 * Shows a swing while index 21 is set. Counter values 1 and 2 use frames 0 or 2, and 3 to 6
	 * use frames 1 or 3, with the left or right pair picked by facing. The swing ends after the
	 * seventh call, when the counter passes 6.
	 */
	public void drawSwordLights(int startSprite,int numSprites,int objects[][],Graphics g)
	{
		for(int cnt=startSprite;cnt<startSprite+numSprites;cnt++)
		{
			if(objects[cnt][21]!=0)
			{
				objects[cnt][13]++;
				int leftCol=0;
				int rightCol=0;
				if(objects[cnt][13]<3)
				{
					leftCol=0;
					rightCol=2;
				}
				if(objects[cnt][13]>=3)
				{
					leftCol=1;
					rightCol=3;
				}
				if(objects[cnt][2]==25)
				{
					drawSpriteFrame(swordLightImage,objects[cnt][0]-4,objects[cnt][1]+18,leftCol,0,24,32,g);
				}
				else if(objects[cnt][2]==26)
				{
					drawSpriteFrame(swordLightImage,objects[cnt][0]+15,objects[cnt][1]+20,rightCol,0,24,32,g);
				}
				if(objects[cnt][13]>6)
				{
					objects[cnt][13]=0;
					objects[cnt][21]=0;
				}
			}
		}
	}
	
	/**
	 * Shows a 10x10 muzzle flash beside the firing enemy for two updates and clears it on the
	 * third. The caller's array, compared by identity, picks the kind; puppets and spiders must
	 * also carry their kind code.
	 */
	public void drawMuzzleFlashes(int startSprite,int numSprites,int objects[][],Graphics g)
	{
		for(int cnt=startSprite;cnt<startSprite+numSprites;cnt++)
		{
			if(objects[cnt][14]!=0)
			{
				objects[cnt][15]++;
				if(objects[cnt][15]<3)
				{
					if(objects==puppets&&objects[cnt][11]==28)
					{
						if(objects[cnt][2]==25)
							drawSpriteFrame(gunlightImage,objects[cnt][0]-10,objects[cnt][1]+14-5,0,0,10,10,g);
						else if(objects[cnt][2]==26)
							drawSpriteFrame(gunlightImage,objects[cnt][0]+30,objects[cnt][1]+14-5,1,0,10,10,g);
					}
					else if(objects==crabs)
					{
						if(objects[cnt][2]==25)
							drawSpriteFrame(gunlightImage,objects[cnt][0]-10,objects[cnt][1]+14-5,0,0,10,10,g);
						else if(objects[cnt][2]==26)
							drawSpriteFrame(gunlightImage,objects[cnt][0]+30,objects[cnt][1]+14-5,1,0,10,10,g);
					}
					else if(objects==spiders&&objects[cnt][11]==33)
					{
						if(objects[cnt][2]==25)
							drawSpriteFrame(gunlightImage,objects[cnt][0]-10,objects[cnt][1]+14-5,0,0,10,10,g);
						else if(objects[cnt][2]==26)
							drawSpriteFrame(gunlightImage,objects[cnt][0]+30,objects[cnt][1]+14-5,1,0,10,10,g);
					}
				}
				if(objects[cnt][15]>=3)
				{
					objects[cnt][15]=0;
					objects[cnt][14]=0;
				}
			}//end flash
		}//end for
	}
	
	/**
	 * Crab missile flashes appear beside the body like bullet flashes; boss flashes appear at the
	 * far end of the gun, 24 px past the body on the facing side.
	 */
	public void drawMissileFlashes(int startSprite,int numSprites,int objects[][],Graphics g)
	{
		for(int cnt=startSprite;cnt<startSprite+numSprites;cnt++)
		{
			if(objects[cnt][18]!=0)
			{
				objects[cnt][19]++;
				if(objects[cnt][19]<3)
				{
					if(objects==crabs)
					{
						if(objects[cnt][2]==25)
							drawSpriteFrame(gunlightImage,objects[cnt][0]-10,objects[cnt][1]+14-5,0,0,10,10,g);
						else if(objects[cnt][2]==26)
							drawSpriteFrame(gunlightImage,objects[cnt][0]+30,objects[cnt][1]+14-5,1,0,10,10,g);
					}
					else if(objects==smallBosses)
					{
						if(objects[cnt][2]==25)
							drawSpriteFrame(gunlightImage,objects[cnt][0]-24-10+2,objects[cnt][1]+14+1,0,0,10,10,g);
						else if(objects[cnt][2]==26)
							drawSpriteFrame(gunlightImage,objects[cnt][0]+32+24-2,objects[cnt][1]+14+1,1,0,10,10,g);
					}
				}
				if(objects[cnt][19]>=3)
				{
					objects[cnt][19]=0;
					objects[cnt][18]=0;
				}
			}//end flash
		}//end for
	}
	
	/**
	 * Counter values 1 and 2 show flash frame 0 and 3 shows frame 1; the flash clears when the
	 * counter reaches 4.
	 */
	public void drawLaserFlashes(int startSprite,int numSprites,int objects[][],Graphics g)
	{
		for(int cnt=startSprite;cnt<startSprite+numSprites;cnt++)
		{
			if(objects[cnt][16]==0) continue;
			objects[cnt][17]++;
			int level=0;
			if(objects[cnt][17]<3) level=0;
			if(objects[cnt][17]>=3) level=1;
			if(objects==armored&&objects[cnt][11]==26)
			{
				if(objects[cnt][2]==25)
				{
					drawSpriteFrame(gunlight2Image,objects[cnt][0]+6-12,objects[cnt][1]+6-1,level,0,12,12,g);
				}
				else if(objects[cnt][2]==26)
				{
					drawSpriteFrame(gunlight2Image,objects[cnt][0]+28,objects[cnt][1]+6-1,level,0,12,12,g);
				}
			}
			if(objects[cnt][17]>=4)
			{
				objects[cnt][17]=0;
				objects[cnt][16]=0;
			}
		}
	}
	
	/**
	 * Hero lasers move 12 px per update: sideways for code 5 (facing 1 left, 2 right) and upward
	 * for code 3. The sheet row is the laser level saved when the shot was fired. A laser more
	 * than 16 px outside the view frees its slot.
	 */
	public void drawHeroLasers(Graphics g)
	{
		for(int cnt=0;cnt<MAX_HERO_BULLETS;cnt++)
		{
			if(heroBullets[cnt][5]==0) continue;
			int charge=heroBullets[cnt][4];
			if(heroBullets[cnt][2]==1)
			{
				if(heroBullets[cnt][3]==5)
				{
					drawSpriteFrame(laserImage,heroBullets[cnt][0]-16,heroBullets[cnt][1]-6,0,charge,16,16,g); 
					drawSpriteFrame(laserImage,heroBullets[cnt][0]-32,heroBullets[cnt][1]-6,0,charge,16,16,g);
					heroBullets[cnt][0]-=12;
				}
				else if(heroBullets[cnt][3]==3)
				{
					drawSpriteFrame(laserImage,heroBullets[cnt][0]-6,heroBullets[cnt][1]-16,2,charge,16,16,g);
					drawSpriteFrame(laserImage,heroBullets[cnt][0]-6,heroBullets[cnt][1]-32,2,charge,16,16,g);
					heroBullets[cnt][1]-=12;
				}
			}
			else if(heroBullets[cnt][2]==2)
			{
				if(heroBullets[cnt][3]==5)
				{
					drawSpriteFrame(laserImage,heroBullets[cnt][0],heroBullets[cnt][1]-6,0,charge,16,16,g);
					drawSpriteFrame(laserImage,heroBullets[cnt][0]+16,heroBullets[cnt][1]-6,0,charge,16,16,g);
					heroBullets[cnt][0]+=12;
				}
				else if(heroBullets[cnt][3]==3)
				{
					drawSpriteFrame(laserImage,heroBullets[cnt][0]-6,heroBullets[cnt][1]-16,2,charge,16,16,g);
					drawSpriteFrame(laserImage,heroBullets[cnt][0]-6,heroBullets[cnt][1]-32,2,charge,16,16,g);
					heroBullets[cnt][1]-=12;
				}
			}
			
			if(heroBullets[cnt][0]-getCameraX()>128||heroBullets[cnt][0]-getCameraX()<-16||heroBullets[cnt][1]-getCameraY()<-16||heroBullets[cnt][1]-getCameraY()>128)
			{
				heroBullets[cnt][5]=0;
			}
		}//end for
	}//end drawHeroLasers
	
	/**
	 * Hero missiles move 8 px per update. Sheet column 2 is left, 1 is right and 0 is up; a
	 * missile more than 16 px outside the view frees its slot.
	 */
	public void drawHeroMissiles(Graphics g)
	{
		for(int cnt=0;cnt<MAX_HERO_MISSILES;cnt++)
		{
			if(heroMissiles[cnt][4]==0) continue;
			if(heroMissiles[cnt][2]==1)
			{
				if(heroMissiles[cnt][3]==5)
				{
					drawSpriteFrame(heroMissileImage,heroMissiles[cnt][0],heroMissiles[cnt][1],2,0,12,12,g);
					heroMissiles[cnt][0]-=8;
				}
				else if(heroMissiles[cnt][3]==3)
				{
					drawSpriteFrame(heroMissileImage,heroMissiles[cnt][0],heroMissiles[cnt][1],0,0,12,12,g);
					heroMissiles[cnt][1]-=8;
				}
			}
			else if(heroMissiles[cnt][2]==2)
			{ 
				if(heroMissiles[cnt][3]==5)
				{
					drawSpriteFrame(heroMissileImage,heroMissiles[cnt][0],heroMissiles[cnt][1],1,0,12,12,g);
					heroMissiles[cnt][0]+=8;
				}
				else if(heroMissiles[cnt][3]==3)
				{
					drawSpriteFrame(heroMissileImage,heroMissiles[cnt][0],heroMissiles[cnt][1],0,0,12,12,g);
					heroMissiles[cnt][1]-=8;
				}
			}
			if(heroMissiles[cnt][0]-getCameraX()>128||heroMissiles[cnt][0]-getCameraX()<-16||heroMissiles[cnt][1]-getCameraY()<-16||heroMissiles[cnt][1]-getCameraY()>128)
			{heroMissiles[cnt][4]=0;}
		}
	}//end drawHeroMissiles
	
	/**
	 * Draws a one-frame hit flash wherever index 8 is set. Crabs have no flash sheet, so column 2
	 * of their normal sheet is used. Blocks use column 2 of the block sheet (x-32), and their flag
	 * is cleared on every pass.
	 */
	public void drawHitFlashes(Graphics g)
	{
		drawFlashSet(puppetFlashImage,puppetCount,puppets,32,32,0,g);
		drawFlashSet(spiderFlashImage,spiderCount,spiders,32,32,0,g);
		drawFlashSet(crabImage,crabCount,crabs,32,32,2,g);
		drawFlashSet(armoredFlashImage,armoredCount,armored,32,16,0,g);
		drawFlashSet(smallBossFlashImage,bossCount,smallBosses,32,32,0,g);
		
		for(int cnt=0;cnt<blockCount;cnt++)
		{
			if(blocks[cnt][8]==1)
			{
				g.setClip(blocks[cnt][0]-getCameraX(),blocks[cnt][1]-getCameraY(),16,16);
				if(blocks[cnt][11]==40)
				{
					g.drawImage(blockImage,blocks[cnt][0]-32-getCameraX(),blocks[cnt][1]-getCameraY(),Graphics.TOP|Graphics.LEFT);
				}
				g.setClip(0,0,screenWidth,screenHeight);
			}
			blocks[cnt][8]=0;
		}
	}//end drawHitFlashes
	
	/**
	 * Draws column startIndex of a flash sheet, row 0 for left and row 1 for right, then clears
	 * the flag so each hit flashes only once.
	 */
	public void drawFlashSet(Image sprite, int spriteCnt, int objects[][], int colW, int rowH, int startIndex, Graphics g)
	{
		for(int cnt=0;cnt<spriteCnt;cnt++)
		{
			if(objects[cnt][8]==1)
			{
				if(objects[cnt][2]==25)
				{
					g.setClip(objects[cnt][0]-getCameraX(),objects[cnt][1]-getCameraY(),colW,rowH);
					g.drawImage(sprite,objects[cnt][0]-startIndex*colW-getCameraX(),objects[cnt][1]-0*rowH-getCameraY(),Graphics.TOP|Graphics.LEFT);
					g.setClip(0,0,screenWidth,screenHeight);
				}
				else if(objects[cnt][2]==26)
				{
					g.setClip(objects[cnt][0]-getCameraX(),objects[cnt][1]-getCameraY(),colW,rowH);
					g.drawImage(sprite,objects[cnt][0]-startIndex*colW-getCameraX(),objects[cnt][1]-1*rowH-getCameraY(),Graphics.TOP|Graphics.LEFT);
					g.setClip(0,0,screenWidth,screenHeight);
				}
				objects[cnt][8]=0;//disable flash
			}
		}
	}
	
	/**
	 * For 32 px enemies, draws three 24x24 bursts around the sprite; for blocks, one. After two
	 * calls it marks the sprite dead, frees the blast image and lowers enemyCount. Spiders,
	 * armored enemies and crabs then roll 0, 1 or 2: 0 drops power, 1 drops life and 2 drops
	 * nothing. The >>>1 keeps the random value non-negative, so the remainder stays in 0 to 2.
	 */
	public void drawBlast(int xLoc, int yLoc, int cnt, int objects[][],int blastCols,Graphics g)
	{
		int xLocTwo=xLoc-4, yLocTwo=yLoc-4;
		int xLocThree=xLoc, yLocThree=yLoc+8;
		int xLocFour=xLoc+8, yLocFour=yLoc;
		if(blastImage==null) 
		{
			blastImage=loadImage("/blastEffect.png");
		}
		if(blastCols==3)
		{
			drawSpriteFrame(blastImage,xLocTwo,yLocTwo,objects[cnt][9],0,24,24,g);
			drawSpriteFrame(blastImage,xLocThree,yLocThree,objects[cnt][9],0,24,24,g);
			drawSpriteFrame(blastImage,xLocFour,yLocFour,objects[cnt][9],0,24,24,g);
		}
		if(blastCols==1)
		{
			drawSpriteFrame(blastImage,xLocTwo,yLocTwo,objects[cnt][9],0,24,24,g);
		}
		
		objects[cnt][9]++;//blast animation counter
		if(objects[cnt][9]>=2)
		{
			objects[cnt][9]=0;
			objects[cnt][7]=0;//destroy sprite
			blastImage=null;
			enemyCount--;
			if(objects==spiders||objects==armored||objects==crabs)
			{//only these enemies leave drops
				dropRoll=(random.nextInt()>>>1)%3;
				if(dropRoll==0)
				{
					drops[dropIndex][0]=objects[cnt][0]+8;
					drops[dropIndex][1]=objects[cnt][1]+16;
					drops[dropIndex][2]=2;//power refill
					drops[dropIndex][3]=1;//on screen
					// The index stops at the last slot. Since there is one slot per enemy that can
					// drop, each drop normally gets its own slot.
					if(dropIndex<dropCount-1){dropIndex++;}
				}
				else if(dropRoll==1)
				{
					drops[dropIndex][0]=objects[cnt][0]+8;
					drops[dropIndex][1]=objects[cnt][1]+16;
					drops[dropIndex][2]=3;//life refill
					drops[dropIndex][3]=1;//on screen
					if(dropIndex<dropCount-1){dropIndex++;}
				}
			}
		}
	}
	
	/**
	 * Drop sheet column 0 is power and column 1 is life; drops more than 32 px outside the view
	 * are skipped.
	 */
	public void drawPickups(Graphics g)
	{
		for(int cnt=0;cnt<dropCount;cnt++)
		{
			if(drops[cnt][3]==0) continue;
			if(drops[cnt][0]-getCameraX()<-32||drops[cnt][0]-getCameraX()>128||drops[cnt][1]-getCameraY()<-32||drops[cnt][1]-getCameraY()>128) continue;
			if(drops[cnt][2]==2)
			{
				drawSpriteFrame(dropImage,drops[cnt][0],drops[cnt][1],0,0,16,16,g);
			}
			else if(drops[cnt][2]==3)
			{
				drawSpriteFrame(dropImage,drops[cnt][0],drops[cnt][1],1,0,16,16,g);
			}
		}
	}
	
	/**
	 * The power bar fill is drawn here at POWER_BAR plus 1. drawPowerBar, called from
	 * updateHeroShots, draws the same bar and also changes energy.
	 */
	public void drawHud(Graphics g)
	{
		drawScore(g);
		drawHealthBar(player.life,LIFE_BAR_X,LIFE_BAR_Y,g);
		drawStaminaBar(STAMINA_BAR_X,STAMINA_BAR_Y,g);
		int barLength=player.energy;
		g.drawImage(barImage,POWER_BAR_X,POWER_BAR_Y,Graphics.TOP|Graphics.LEFT);
		g.setColor(0,0,255);
		g.fillRect(94,123,barLength,barThickness);
		drawTimer(g);
		g.setColor(0xFFFFFF);
	}
	
	/**
	 * Splits the score into five decimal digits, drawn 7 px apart from x 55; for example, 12345
	 * gives 1, 2, 3, 4, 5.
	 */
	public void drawScore(Graphics g)
	{
		int temp=player.score;
		int A=temp/10000;
		temp=temp%10000;
		int B=temp/1000;
		temp=temp%1000;
		int C=temp/100;
		temp=temp%100;
		int D=temp/10;
		int E=temp%10;
		drawSmallDigit(SCORE_X,SCORE_Y,A,g);
		drawSmallDigit(62,SCORE_Y,B,g);
		drawSmallDigit(69,SCORE_Y,C,g);
		drawSmallDigit(76,SCORE_Y,D,g);
		drawSmallDigit(83,SCORE_Y,E,g);
	}
	
	//life bar shows three 300 point layers: purple, yellow, red
	public void drawHealthBar(int life,int x_pos,int y_pos,Graphics g)
	{
		if(life>600){healthTier=1;}
		if(life>300&&life<=600){healthTier=2;}
		if(life<=300){healthTier=3;}
		int barLength=(life-(3-healthTier)*300)/10;
		
		g.drawImage(barImage,x_pos,y_pos,Graphics.TOP|Graphics.LEFT);
		
		if(healthTier==3){g.setColor(200,0,200);g.fillRect(x_pos+1,y_pos+1,barLength,barThickness);}
		else if(healthTier==2) {g.setColor(200,0,200);g.fillRect(x_pos+1,y_pos+1,30,barThickness);}
		
		if(healthTier==2){g.setColor(255,255,0);g.fillRect(x_pos+1,y_pos+1,barLength,barThickness);}
		else if(healthTier==1){g.setColor(255,255,0);g.fillRect(x_pos+1,y_pos+1,30,barThickness);}
		
		if(healthTier==1){g.setColor(255,0,0);g.fillRect(x_pos+1,y_pos+1,barLength,barThickness);}
		if(playerName.equals("a")&&player.life<100){player.life=900;}
	}
	
	/**
	 * The fill width equals stamina, which is at most 30. While guarding, stamina drops by 1 every
	 * 3 calls, and at 0 the guard is dropped. When not guarding it regains 1 on every call, since
	 * the tick test passes at once, but not while the hero is dead.
	 */
	public void drawStaminaBar(int x_pos,int y_pos,Graphics g)
	{
		int stamina=player.stamina;
		g.drawImage(barImage,x_pos,y_pos,Graphics.TOP|Graphics.LEFT);
		g.setColor(0,255,0);
		g.fillRect(x_pos+1,y_pos+1,stamina,barThickness);
		
		staminaTick++;
		if(staminaTick>=3)
		{
			staminaTick=0;
			if(player.stamina<=0)
			{
				player.guarding=false;
			}
			if(player.guarding) {player.stamina--;}
		}
		if(!player.guarding)
		{
			staminaRegenTick++;
			if(staminaRegenTick>=1)
			{
				staminaRegenTick=0;
				if(!player.dead&&player.stamina<30){player.stamina++;}    
			}
		}
	}
	
	/**
	 * On shot frame 1, firing costs 3 energy when more than 3 is left. When neither shot kind is
	 * active, energy regains 1 every second call, up to 30.
	 */
	public void drawPowerBar(int x_pos,int y_pos,Graphics g)
	{
		int barLength=player.energy;
		g.drawImage(barImage,x_pos,y_pos,Graphics.TOP|Graphics.LEFT);
		g.setColor(0,0,255);
		g.fillRect(x_pos+1,y_pos+1,barLength,barThickness);
		
		if(player.shooting)
		{
			if(player.shootFrame==1&&player.energy>3) {player.energy-=3;}
		}
		else if(player.shootingUp&&player.shootUpFrame==1&&player.energy>3)
		{
			player.energy-=3;
		}
		if(!player.shooting&&!player.shootingUp)
		{
			powerRegenTick++;
			if(powerRegenTick>1)
			{
				powerRegenTick=0;
				if(player.energy<30){player.energy++;}    
			}
		}
	}

	/**
	 * Shows timeLeft as three digits 8 px apart; for example, 275 gives 2, 7, 5.
	 */
	public void drawTimer(Graphics g)
	{
		int D,E,F;
		int temp=timeLeft;
		D=temp/100;
		temp=temp%100;
		E=temp/10;
		F=temp%10;
		drawDigit(TIMER_X,TIMER_Y,D,g);
		drawDigit(113,TIMER_Y,E,g);
		drawDigit(121,TIMER_Y,F,g);
	}
		
	/**
	 * The number sheet holds digits 0 to 9 side by side, 6 px wide and 7 px tall, so digit d
	 * starts at d*6.
	 */
	public void drawDigit(int xPos, int yPos, int digit,Graphics g)
	{
		g.setClip(xPos,yPos,6,7);
		g.drawImage(digitImage,xPos-digit*6,yPos,Graphics.TOP|Graphics.LEFT);
		g.setClip(0,0,screenWidth,screenHeight);
	}
	
	public void drawSmallDigit(int xPos, int yPos, int digit,Graphics g)
	{
		g.setClip(xPos,yPos,6,7);
		g.drawImage(digitImage,xPos-digit*6,yPos,Graphics.TOP|Graphics.LEFT);
		g.setClip(0,0,screenWidth,screenHeight);
	}
	
	//text centered on screen inside a frame of 16x16 tiles
	public void drawTextBox(String string,Graphics g)
	{
		if(frameImage==null){frameImage=loadImage("/wordframe.png");}	
		int strLen=MenuView.font.stringWidth(string);
		int strH=MenuView.font.getHeight();
		g.setFont(MenuView.font);
		int dispX=(128-strLen)/2;
		int dispY=(128-strH)/2;    
		drawFrameTile(dispX-16,dispY-16,0,0,g);
		drawFrameTile(dispX-16,dispY+strH,0,2,g);
		drawFrameTile(dispX+strLen,dispY-16,2,0,g);
		drawFrameTile(dispX+strLen,dispY+strH,2,2,g);
		int cntTop=strLen/16;
		int cntLeft=strH/16;            
		for(int cnt=0;cnt<cntTop;cnt++)
		{
			drawFrameTile(dispX+cnt*16,dispY-16,1,0,g);
			drawFrameTile(dispX+strLen-16,dispY-16,1,0,g);
			drawFrameTile(dispX+cnt*16,dispY+strH,1,2,g);
			drawFrameTile(dispX+strLen-16,dispY+strH,1,2,g);
		}
		for(int cnt=0;cnt<cntLeft;cnt++)
		{
			drawFrameTile(dispX-16,dispY+cnt*16,0,1,g);
			drawFrameTile(dispX-16,dispY+strH-16,0,1,g);
			drawFrameTile(dispX+strLen,dispY+cnt*16,2,1,g);
			drawFrameTile(dispX+strLen,dispY+strH-16,2,1,g);
		}
		if(cntLeft==0){drawFrameTile(dispX-16,dispY,0,1,g);drawFrameTile(dispX+strLen,dispY,2,1,g);}
		
		g.setColor(0X000000);
		g.fillRect(dispX,dispY,strLen,strH);
		g.setColor(0X00FF00);
		g.drawString(string,dispX,dispY,Graphics.TOP|Graphics.LEFT);
	}
	
	/**
	 * Picks the text from textType, stage, map mode, whether enemies remain and dialogStep. It
	 * then draws a box with corners at textX and x 112 and six top panes, two lines tall for the
	 * intro and one line otherwise. Text is typed only when a line was chosen.
	 */
	public void drawDialog(int textX, int textY,Graphics g)
	{
		if(frameImage==null){frameImage=loadImage("/wordframe.png");}
		String dialog=null;
		
		if(textType==TYPE_INTRO)
		{
			if(stage==1&&TileMap.mode==TileMap.MODE_BACK_A)
			{
				dialog="第一章战斗的开始";
			}
			else if(stage==2&&TileMap.mode==TileMap.MODE_BACK_A)
			{
				dialog="第二章神秘破坏者";
			}
			else if(stage==3&&TileMap.mode==TileMap.MODE_BACK_A)
			{
				dialog="第三章在暗处的敌人";
			}
			else if(stage==4&&TileMap.mode==TileMap.MODE_PLUS_B) 
			{
				dialog="第四章地球保卫战";
			}
		}
		else if(textType==TYPE_DIALOG)
		{
			if(stage==1&&TileMap.mode==TileMap.MODE_BACK_A)
			{
				dialog=playerName+":对罪恶决不能宽恕!";
			}
			if(stage==1&&TileMap.mode==TileMap.MODE_PLUS_A&&enemyCount<=0)
			{
				dialog=playerName+":这是什么敌人!";
			}
			if(stage==2&&TileMap.mode==TileMap.MODE_BACK_A)
			{
				dialog=playerName+":...";
			}
			if(stage==2&&TileMap.mode==TileMap.MODE_PLUS_A&&enemyCount<=0)
			{
				dialog=playerName+":一连串事件必然有重大阴谋!";
			}
			if(stage==3&&TileMap.mode==TileMap.MODE_BACK_A)
			{
				dialog=playerName+":好暗哦!";
			}
			if(stage==3&&TileMap.mode==TileMap.MODE_PLUS_A&&enemyCount>0&&dialogStep==0)
			{
				dialog=playerName+":你是什么人?";
			}
			if(stage==3&&TileMap.mode==TileMap.MODE_PLUS_A&&enemyCount>0&&dialogStep==1)
			{
				dialog=playerName+":别罗嗦!我要逮捕你!";
			}
			if(stage==3&&TileMap.mode==TileMap.MODE_PLUS_A&&enemyCount<=0)
			{
				dialog=playerName+":好吃力哦!";
			}
			if(stage==4&&TileMap.mode==TileMap.MODE_PLUS_B&&enemyCount>0)
			{
				dialog=playerName+":你是?";
			}
			if(stage==4&&TileMap.mode==TileMap.MODE_PLUS_B&&enemyCount<=0)
			{
				dialog=playerName+":你也不过如此!";
			}
		}
		else if(textType==TYPE_BOSS)
		{
			if(stage==2&&TileMap.mode==TileMap.MODE_PLUS_A) 
			{
				dialog="小Boss:杀!杀!杀!";
			}
			if(stage==3&&TileMap.mode==TileMap.MODE_PLUS_A&&enemyCount>0) 
			{
				dialog="小Boss:对要一个快死的人没必要说,但如果你真的想知道我就说给你听听,别吓坏了!";
			}
			if(stage==4&&TileMap.mode==TileMap.MODE_PLUS_B&&enemyCount>0) 
			{
				dialog="小Boss:我的两个弟弟对你也太轻敌了!接受制裁吧!";
			}
		}
		
		if(textType==TYPE_INTRO)
		{//two text lines
			int lineGap=2;
			int strH=MenuView.font.getHeight();
			g.setFont(MenuView.font);
			drawFrameTile(textX,textY,0,0,g);                    
			drawFrameTile(textX,textY+16+strH*2+lineGap,0,2,g);
			drawFrameTile(112,textY,2,0,g);
			drawFrameTile(112,textY+16+strH*2+lineGap,2,2,g);
			int paneCount=6;
			int sideCount=(strH*2+lineGap)/16;
			for(int cnt=0;cnt<paneCount;cnt++)
			{
				drawFrameTile(textX+16+cnt*16,textY,1,0,g);
				drawFrameTile(96,textY,1,0,g);
				drawFrameTile(textX+16+cnt*16,textY+16+strH*2+lineGap,1,2,g);
				drawFrameTile(96,textY+16+strH*2+lineGap,1,2,g);
			}
			for(int cnt=0;cnt<sideCount;cnt++)
			{
				drawFrameTile(textX,textY+16+cnt*16,0,1,g);
				drawFrameTile(textX,textY+16+strH*2+lineGap-16,0,1,g);
				drawFrameTile(112,textY+16+cnt*16,2,1,g);
				drawFrameTile(112,textY+16+strH*2+lineGap-16,2,1,g);
			}
			g.setColor(0X000000);
			g.fillRect(textX+16,textY+16,96,strH*2+lineGap);
		}
		else if(textType==TYPE_DIALOG||textType==TYPE_BOSS)
		{//one text line
			int strH=MenuView.font.getHeight();
			g.setFont(MenuView.font);
			drawFrameTile(textX,textY,0,0,g);
			drawFrameTile(textX,textY+16+strH,0,2,g);
			drawFrameTile(112,textY,2,0,g);
			drawFrameTile(112,textY+16+strH,2,2,g);
			int paneCount=6;
			int sideCount=strH/16;
			for(int cnt=0;cnt<paneCount;cnt++)
			{
				drawFrameTile(textX+16+cnt*16,textY,1,0,g);
				drawFrameTile(96,textY,1,0,g);
				drawFrameTile(textX+16+cnt*16,textY+16+strH,1,2,g);
				drawFrameTile(96,textY+16+strH,1,2,g);
			}
			for(int cnt=0;cnt<sideCount;cnt++)
			{
				drawFrameTile(textX,textY+16+cnt*16,0,1,g);
				drawFrameTile(textX,textY+16+strH-16,0,1,g);
				drawFrameTile(112,textY+16+cnt*16,2,1,g);
				drawFrameTile(112,textY+16+strH-16,2,1,g);
			}
			if(sideCount==0)
			{
				drawFrameTile(textX,textY+16,0,1,g);
				drawFrameTile(112,textY+16,2,1,g);
			}
			g.setColor(0X000000);
			g.fillRect(textX+16,textY+16,96,strH);
		}
		
		if(dialog!=null&&dialog!="") 
		{
			drawTypedText(textX+16,textY+16,dialog,g);
			typeText(textX,textY,dialog,g);
		}
	}
	
	/**
	 * Adds one character per textSpeed calls. At the last character the chain moves on: intro goes
	 * to dialog. Dialog goes to the boss line in stage 3's room the first time (dialogStep becomes
	 * 1) or in stage 4's room while enemies remain; otherwise it closes. The boss line goes back
	 * to dialog in stage 3's room and closes otherwise. Closing with no enemies left sets phase 0
	 * and countingDown, which leads to the stats screen.
	 */
	public void typeText(int textX, int textY,String text,Graphics g)
	{
		textTick++;
		if(textTick>=textSpeed)
		{
			textTick=0;
			if(textIndex<text.length()-1)
			{
				textIndex++;
				//dialog box shows 8 characters at a time
				if((textType==TYPE_DIALOG||textType==TYPE_BOSS)&&textIndex%8==0) {textScroll=textIndex;}
			}
			else if(textIndex==text.length()-1)
			{
				if(textType==TYPE_INTRO)
				{
					textType=TYPE_DIALOG;
					textIndex=0;
				}
				else if(textType==TYPE_DIALOG)
				{
					// For stage 3 the order is: dialog with step 0, then the boss line, then
					// dialog again with step 1, which picks the second hero line; at its end this
					// test fails and the box closes.
					if(stage==3&&TileMap.mode==TileMap.MODE_PLUS_A&&dialogStep==0&&enemyCount>0)
					{
						dialogStep=1;
						textScroll=0;
						textIndex=0;
						textType=TYPE_BOSS;
					}
					else if(stage==4&&TileMap.mode==TileMap.MODE_PLUS_B&&enemyCount>0)
					{
						textScroll=0;
						textIndex=0;
						textType=TYPE_BOSS;
					}
					else
					{ 
						textScroll=0;
						textIndex=0;
						dialogShown=false;
						dialogActive=false;
						worldHidden=false;
						textType=TYPE_NONE;
						dialogStep=0;
						if(enemyCount<=0)
						{
							phase=0;
							countingDown=true;
						}
						if(frameImage!=null){frameImage=null;}
					}
				}
				else if(textType==TYPE_BOSS)
				{
					if(stage==3&&TileMap.mode==TileMap.MODE_PLUS_A&&enemyCount>0) 
					{
						textScroll=0;
						textIndex=0;
						textType=TYPE_DIALOG;
					}
					else 
					{ 
						textScroll=0;
						textIndex=0;
						dialogShown=false;
						dialogActive=false;
						worldHidden=false;
						if(frameImage!=null){frameImage=null;}
					}
				}
			}
		}
	}
	
	/**
	 * Intro text puts the first 3 characters on line one and the rest on line two, each line
	 * centered as if it held 3 or 5 characters of the first character's width with 2 px gaps.
	 * Dialog text draws characters from textScroll to textIndex at 12 px steps.
	 */
	public void drawTypedText(int textX, int textY,String text,Graphics g)
	{
		char letters[]=text.toCharArray();
		int charW=MenuView.font.charWidth(letters[0]);
		int strH=MenuView.font.getHeight();
		int lineGap=2;
		if(textType==TYPE_INTRO)
		{//first 3 characters on the first line, the rest on the second
			int startX=(128-3*charW-4)/2;
			int startY=textY;
			int startXTwo=(128-5*charW-8)/2;
			int startYTwo=textY+strH+lineGap;
			for(int cnt=0;cnt<=textIndex;cnt++)
			{
				g.setColor(255,255,255);
				if(cnt<3)
				{
					g.drawChar(letters[cnt],startX,startY,Graphics.TOP|Graphics.LEFT);
					startX+=2+charW;
				}
				else
				{
					g.drawChar(letters[cnt],startXTwo,startYTwo,Graphics.TOP|Graphics.LEFT);
					startXTwo+=2+charW;
				}
			}
			return;
		}
		if(textType==TYPE_DIALOG||textType==TYPE_BOSS)
		{
			int startX=textX;
			int startY=textY;
			for(int cnt=textScroll;cnt<=textIndex;cnt++)
			{
				g.setColor(255,255,255);
				g.drawChar(letters[cnt],startX,startY,Graphics.TOP|Graphics.LEFT);
				startX+=12;
			}
			return;
		}
	}
	
	/**
	 * Draws tile (tileX,tileY) of the 16 px frame sheet by clipping and shifting, in the same way
	 * as drawSpriteFrame but in screen coordinates.
	 */
	public void drawFrameTile(int posX,int posY,int tileX,int tileY,Graphics g)
	{
		g.setClip(posX,posY,16,16);
		g.drawImage(frameImage,posX-tileX*16,posY-tileY*16,Graphics.TOP|Graphics.LEFT);
		g.setClip(0,0,screenWidth,screenHeight);
	}
	
	/**
	 * The laser takes the hero's current facing and laser level, so later changes in energy do not
	 * affect a shot already fired.
	 */
	public void fireHeroBullet(int x_pos, int y_pos, int shotCode)
	{
		if(heroBullets[bulletIndex][5]==0)
		{
			heroBullets[bulletIndex][0]=x_pos;
			heroBullets[bulletIndex][1]=y_pos;
			heroBullets[bulletIndex][2]=player.facing;
			heroBullets[bulletIndex][3]=shotCode;
			heroBullets[bulletIndex][4]=player.laserLevel;
			heroBullets[bulletIndex][5]=1;
			bulletIndex++;
			if(bulletIndex>=MAX_HERO_BULLETS){bulletIndex=0;}
		}
	}
	
	/**
	 * Same ring-of-slots rule as fireHeroBullet, over three missile slots.
	 */
	public void fireHeroMissile(int x_pos, int y_pos, int missileCode)
	{
		if(heroMissiles[missileIndex][4]==0)
		{
			heroMissiles[missileIndex][0]=x_pos;
			heroMissiles[missileIndex][1]=y_pos;
			heroMissiles[missileIndex][2]=player.facing;
			heroMissiles[missileIndex][3]=missileCode;
			heroMissiles[missileIndex][4]=1;
			missileIndex++;
			if(missileIndex>=MAX_HERO_MISSILES){missileIndex=0;}
		}
	}

	/**
	 * Uses the puppet's next-slot index and fires only if that slot is free, then starts its
	 * muzzle flash. With one slot per puppet, a puppet has at most one bullet out at a time.
	 */
	public void addPuppetShot(int x, int y, int cnt)
	{
		if(puppetShots!=null&&puppets[cnt][11]==28)
		{
			int counter=puppets[cnt][5];
			if(puppetShots[cnt][counter][4]==0)
			{
				puppetShots[cnt][counter][0]=x;
				puppetShots[cnt][counter][1]=y;
				puppetShots[cnt][counter][2]=puppets[cnt][2];//facing
				puppetShots[cnt][counter][3]=0;
				puppetShots[cnt][counter][4]=1;//bullet on screen
				puppets[cnt][5]++;
				if(puppets[cnt][5]>=PUPPET_SHOT_SLOTS)
				{puppets[cnt][5]=0;}
				puppets[cnt][14]=1;
			}
		}
	}
	
	public void addSpiderShot(int x, int y, int cnt)
	{
		if(spiderShots!=null&&spiders[cnt][11]==33)
		{
			int counter=spiders[cnt][5];
			if(spiderShots[cnt][counter][4]==0)
			{
				spiderShots[cnt][counter][0]=x;
				spiderShots[cnt][counter][1]=y;
				spiderShots[cnt][counter][2]=spiders[cnt][2];//facing
				spiderShots[cnt][counter][3]=0;
				spiderShots[cnt][counter][4]=1;//bullet on screen
				spiders[cnt][5]++;
				if(spiders[cnt][5]>=spiderShotSlots)
				{spiders[cnt][5]=0;}
				spiders[cnt][14]=1;
			}
		}
	}
	
	/**
	 * Unlike puppets and spiders, crabs are not checked for a kind code before they fire.
	 */
	public void addCrabShot(int x, int y, int cnt)
	{
		if(crabShots!=null)
		{
			int counter=crabs[cnt][5];
			if(crabShots[cnt][counter][4]==0)
			{
				crabShots[cnt][counter][0]=x;
				crabShots[cnt][counter][1]=y;
				crabShots[cnt][counter][2]=crabs[cnt][2];//facing
				crabShots[cnt][counter][3]=0;
				crabShots[cnt][counter][4]=1;//bullet on screen
				crabs[cnt][5]++;
				if(crabs[cnt][5]>=crabShotSlots)
				{crabs[cnt][5]=0;}
				crabs[cnt][14]=1;
			}
		}
	}
	
	/**
	 * Crab missiles use their own slot index (20) and flash flag (18), so a crab can have a bullet
	 * and a missile out together.
	 */
	public void addCrabMissile(int x, int y, int cnt)
	{
		if(crabMissiles!=null)
		{
			int counter=crabs[cnt][20];
			if(crabMissiles[cnt][counter][3]==0)
			{
				crabMissiles[cnt][counter][0]=x;
				crabMissiles[cnt][counter][1]=y;
				crabMissiles[cnt][counter][2]=crabs[cnt][2];//facing
				crabMissiles[cnt][counter][3]=1;//missile on screen
				crabs[cnt][20]++;
				if(crabs[cnt][20]>=crabMissileSlots) {crabs[cnt][20]=0;}
				crabs[cnt][18]=1;
			}
		}
	}

	/**
	 * Fires only if the slot is free, and sets the laser flash flag (16) that drawLaserFlashes
	 * reads.
	 */
	public void addArmoredShot(int x, int y, int cnt)
	{
		if(armoredShots!=null&&armored[cnt][11]==26)
		{
			int counter=armored[cnt][5];
			if(armoredShots[cnt][counter][3]==0)
			{
				armoredShots[cnt][counter][0]=x;
				armoredShots[cnt][counter][1]=y;
				armoredShots[cnt][counter][2]=armored[cnt][2];//facing
				armoredShots[cnt][counter][3]=1;//laser on screen
				armored[cnt][5]++;
				if(armored[cnt][5]>=armoredShotSlots)
				{armored[cnt][5]=0;}
				armored[cnt][16]=1;
			}
		}
	}
	
	/**
	 * The direction comes from aimSprite, and blocks draw no muzzle flash.
	 */
	public void addBlockShot(int x, int y, int cnt)
	{
		if(blockShots!=null&&blocks[cnt][11]==40)
		{
			int counter=blocks[cnt][5];
			if(blockShots[cnt][counter][4]==0)
			{
				blockShots[cnt][counter][0]=x;
				blockShots[cnt][counter][1]=y;
				blockShots[cnt][counter][2]=blocks[cnt][2];//direction
				blockShots[cnt][counter][3]=0;
				blockShots[cnt][counter][4]=1;//bullet on screen
				blocks[cnt][5]++;
				if(blocks[cnt][5]>=blockShotSlots)
				{blocks[cnt][5]=0;}
			}
		}
	}
	
	/**
	 * Starts a sword swing only if none is running, so a swing in progress is not restarted.
	 */
	public void activateBossSwing(int x, int y, int cnt)
	{
		if(smallBosses!=null&&smallBosses[cnt][11]==37&&smallBosses[cnt][21]==0)
		{
			smallBosses[cnt][21]=1;
		}
	}
	
	/**
	 * Bosses alternate between their two missile slots, so two missiles can be in flight at once.
	 */
	public void addBossShot(int x, int y, int cnt)
	{
		if(bossShots!=null&&smallBosses[cnt][11]==37)
		{
			int counter=smallBosses[cnt][20];
			if(bossShots[cnt][counter][3]==0)
			{
				bossShots[cnt][counter][0]=x;
				bossShots[cnt][counter][1]=y;
				bossShots[cnt][counter][2]=smallBosses[cnt][2];//facing
				bossShots[cnt][counter][3]=1;//missile on screen
				smallBosses[cnt][20]++;
				if(smallBosses[cnt][20]>=bossShotSlots)
				{smallBosses[cnt][20]=0;}
				smallBosses[cnt][18]=1;
			}
		}
	}
	
	//turns a walking sprite around at walls and ledges
	public void bounceSprite(int startX,int startY,int facing,int cnt,int objects[][])
	{
		int upperY=startY+8;
		int lowerY=startY+24;
		int midX=startX+16;
		int rightX=startX+32;
		int leftX=startX;
		int footY=startY+32;
		int rowUpper=upperY/16;
		int rowLower=lowerY/16;
		int colFront=0;
		if(facing==26) {colFront=rightX/16;}
		else if(facing==25) {colFront=(leftX-4)/16;}
		if(objects[cnt][12]==0&&rowUpper>=Hero.minRow&&rowUpper<=Hero.maxRow&&rowLower>=Hero.minRow&&rowLower<=Hero.maxRow
			&&colFront>=Hero.minCol&&colFront<=Hero.maxCol
			&&(TileMap.collisionMap[rowUpper][colFront]==1
			||TileMap.collisionMap[rowLower][colFront]==1
			||TileMap.collisionMap[rowUpper][colFront]==4
			||TileMap.collisionMap[rowLower][colFront]==4))
		{ 
			objects[cnt][12]=1;
		}
		
		int rowFoot=footY/16;
		int colMid=midX/16;
		if(rowFoot>=Hero.minRow&&rowFoot<=Hero.maxRow&&colMid>=Hero.minCol&&colMid<=Hero.maxCol
			&&TileMap.collisionMap[rowFoot][colMid]!=1
			&&TileMap.collisionMap[rowFoot][colMid]!=3
			&&TileMap.collisionMap[rowFoot][colMid]!=2)
		{ 
			objects[cnt][12]=1;
		}
		
		if(objects[cnt][12]==1)
		{
			// The method always ends with the sprite walking (18) and the turn flag cleared, with
			// its facing reversed.
			objects[cnt][3]=17;
			if(facing==25) objects[cnt][2]=26;
			else if(facing==26) objects[cnt][2]=25;
			objects[cnt][12]=0;
			objects[cnt][3]=18;
		}
	}//end bounceSprite
	
	/**
	 * Each puppet on screen follows a 50-tick cycle on index 6. At 5 it faces the hero and fires;
	 * at 20 it starts moving; at 30 it picks up or down if the hero is more than 32 px away
	 * vertically; at 40 it picks a diagonal; at 50 it stops and resets. Within 32 px horizontally
	 * it keeps moving.
	 */
	public void updatePuppets()
	{
		for(int cnt=0;cnt<puppetCount;cnt++)
		{
			if(puppets[cnt][7]==0) continue;
			if(puppets[cnt][3]==19) continue;
			if(puppets[cnt][0]-getCameraX()<-32||puppets[cnt][0]-getCameraX()>128||puppets[cnt][1]-getCameraY()<-32||puppets[cnt][1]-getCameraY()>128) continue;			
			puppets[cnt][6]++;
			if(puppets[cnt][6]==5)
			{
				if(puppets[cnt][0]>player.x)
				{
					puppets[cnt][2]=25;
					addPuppetShot(puppets[cnt][0]-8,puppets[cnt][1]+12,cnt);
				}
				if(puppets[cnt][0]<player.x)
				{
					puppets[cnt][2]=26;
					addPuppetShot(puppets[cnt][0]+32,puppets[cnt][1]+12,cnt);
				}
			}
			if(puppets[cnt][6]==20){puppets[cnt][3]=18;}
			if(puppets[cnt][6]==30)
			{
				if(puppets[cnt][1]>player.y+32)
				{
					puppets[cnt][10]=27;
				}
				if(puppets[cnt][1]<player.y-32)
				{
					puppets[cnt][10]=28;
				}
			}
			if(puppets[cnt][6]==40)
			{
				if(puppets[cnt][1]>player.y+32&&puppets[cnt][0]<player.x)
				{
					puppets[cnt][10]=30;
				}
				if(puppets[cnt][1]>player.y+32&&puppets[cnt][0]>player.x)
				{
					puppets[cnt][10]=29;
				}
				if(puppets[cnt][1]<player.y-32&&puppets[cnt][0]<player.x)
				{
					puppets[cnt][10]=31;
				}
				if(puppets[cnt][1]<player.y-32&&puppets[cnt][0]>player.x)
				{
					puppets[cnt][10]=32;
				}
			}
			if(puppets[cnt][6]==50)
			{
				puppets[cnt][3]=17;
				puppets[cnt][6]=0;
			}
			if(Math.abs(puppets[cnt][0]-player.x)<=32)
			{
				puppets[cnt][3]=18;
			}
		}//end for
	}//end updatePuppets()
	
	/**
	 * A 40-tick cycle: at 5 the spider fires the way it faces, at 13 it starts walking, and at 40
	 * it stops and resets.
	 */
	public void updateSpiders()
	{
		for(int cnt=0;cnt<spiderCount;cnt++)
		{
			if(spiders[cnt][7]==0) continue;
			if(spiders[cnt][3]==19) continue;
			if(spiders[cnt][0]-getCameraX()<-32||spiders[cnt][0]-getCameraX()>128||spiders[cnt][1]-getCameraY()<-32||spiders[cnt][1]-getCameraY()>128) continue;			
			spiders[cnt][6]++;
			if(spiders[cnt][6]==5)
			{
				if(spiders[cnt][2]==25&&spiders[cnt][11]==33)
				{
					addSpiderShot(spiders[cnt][0],spiders[cnt][1]+12,cnt);
				}
				if(spiders[cnt][2]==26&&spiders[cnt][11]==33)
				{
					addSpiderShot(spiders[cnt][0]+32,spiders[cnt][1]+12,cnt);
				}
			}
			if(spiders[cnt][6]==13)
			{
				spiders[cnt][3]=18;
			}
			if(spiders[cnt][6]==40)
			{
				spiders[cnt][3]=17;
				spiders[cnt][6]=0;
			}
		}//end for
	}//end updateSpiders()

	/**
	 * A 60-tick cycle: at 5 the crab fires a bullet and at 15 a missile, but only when the hero is
	 * more than 32 px away sideways, turning to face the hero; at 30 it walks and at 60 it stops.
	 * A dead crab keeps state 19, which this loop skips.
	 */
	public void updateCrabs()
	{
		for(int cnt=0;cnt<crabCount;cnt++)
		{
			if(crabShots==null) continue;
			if(crabs[cnt][3]==19) continue;
			if(crabs[cnt][0]-getCameraX()<-32||crabs[cnt][0]-getCameraX()>128||crabs[cnt][1]-getCameraY()<-32||crabs[cnt][1]-getCameraY()>128) continue;			
			crabs[cnt][6]++;
			if(crabs[cnt][6]==5)
			{
				if(crabs[cnt][0]>player.x+32)
				{
					crabs[cnt][2]=25;
					addCrabShot(crabs[cnt][0]-8,crabs[cnt][1]+12,cnt);
				}
				if(crabs[cnt][0]+32<player.x)
				{
					crabs[cnt][2]=26;
					addCrabShot(crabs[cnt][0]+32,crabs[cnt][1]+12,cnt);
				}
			}
			if(crabs[cnt][6]==15)
			{
				if(crabs[cnt][0]>player.x+32)
				{
					crabs[cnt][2]=25;
					addCrabMissile(crabs[cnt][0]-16,crabs[cnt][1]+12,cnt);
				}
				if(crabs[cnt][0]+32<player.x)
				{
					crabs[cnt][2]=26;
					addCrabMissile(crabs[cnt][0]+32,crabs[cnt][1]+12,cnt);
				}
			}
			if(crabs[cnt][6]==30)
			{
				crabs[cnt][3]=18;
			}
			if(crabs[cnt][6]==60)
			{
				crabs[cnt][3]=17;
				crabs[cnt][6]=0;
			}
			if(Math.abs(crabs[cnt][0]-player.x)<=32)
			{
				crabs[cnt][3]=18;
			}
		}//end for
	}//end updateCrabs()

	/**
	 * A 20-tick cycle: at 5 the enemy fires a laser from its gun side, at 10 it walks, and at 20
	 * it stops and resets.
	 */
	public void updateArmored()
	{
		for(int cnt=0;cnt<armoredCount;cnt++)
		{
			if(armored[cnt][7]==0) continue;
			if(armored[cnt][3]==19) continue;
			if(armored[cnt][0]-getCameraX()<-32||armored[cnt][0]-getCameraX()>128||armored[cnt][1]-getCameraY()<-32||armored[cnt][1]-getCameraY()>128) continue;			
			armored[cnt][6]++;
			if(armored[cnt][6]==5)
			{
				if(armored[cnt][2]==25)
				{
					addArmoredShot(armored[cnt][0]+6+4,armored[cnt][1]+3,cnt);
				}
				if(armored[cnt][2]==26)
				{
					addArmoredShot(armored[cnt][0]+24,armored[cnt][1]+3,cnt);
				}
			}
			if(armored[cnt][6]==10)
			{
				armored[cnt][3]=18;
			}
			if(armored[cnt][6]==20)
			{
				armored[cnt][3]=17;
				armored[cnt][6]=0;
			}
		}//end for
	}//end updateArmored()
	
	/**
	 * A 15-tick cycle: at 5 the block aims and enters state 15 if the tile in that direction is
	 * open; at 10 it aims again and fires if it is still clear; at 15 it returns to idle. Vertical
	 * shots leave from a different offset, and the screen margin is 16 px because blocks are 16
	 * px.
	 */
	public void updateBlocks()
	{
		for(int cnt=0;cnt<blockCount;cnt++)
		{
			if(blocks[cnt][7]==0) continue;
			if(blocks[cnt][3]==19) continue;
			if(blocks[cnt][0]-getCameraX()<-16||blocks[cnt][0]-getCameraX()>128||blocks[cnt][1]-getCameraY()<-16||blocks[cnt][1]-getCameraY()>128) continue;
			blocks[cnt][6]++;
			if(blocks[cnt][6]==5)
			{
				aimSprite(blocks[cnt][0],blocks[cnt][1],cnt,blocks);
				if(!isBlocked(cnt))
				{
					blocks[cnt][3]=15;
				}
			}
			if(blocks[cnt][6]==10)
			{
				aimSprite(blocks[cnt][0],blocks[cnt][1],cnt,blocks);
				if(!isBlocked(cnt)&&blocks[cnt][3]==15)
				{
					if(blocks[cnt][2]!=27&&blocks[cnt][2]!=28)
						addBlockShot(blocks[cnt][0]+4,blocks[cnt][1]+4,cnt); 
					else 
						addBlockShot(blocks[cnt][0]+1,blocks[cnt][1]+8,cnt);
				}
			}
			if(blocks[cnt][6]==15)
			{
				blocks[cnt][3]=17;
				blocks[cnt][6]=0;
			}
		}//end for
	}//end updateBlocks
	
	//points the sprite towards the player's center
	public void aimSprite(int startX, int startY, int cnt, int objects[][])
	{
		int heroX=player.x+16;
		int heroY=player.y+16;
		if(heroX<startX&&heroY<startY) {objects[cnt][2]=29;}
		else if(heroX>startX+16&&heroY<startY) {objects[cnt][2]=30;}
		else if(heroX>startX+16&&heroY>startY+16) {objects[cnt][2]=31;}
		else if(heroX<startX&&heroY>startY+16) {objects[cnt][2]=32;}
		else if(heroX>=startX&&heroX<=startX+16&&heroY<=startY) {objects[cnt][2]=27;}
		else if(heroX>=startX+16&&heroY>=startY&&heroY<=startY+16) {objects[cnt][2]=26;}
		else if(heroY>=startY+16&&heroX>=startX&&heroX<=startX+16) {objects[cnt][2]=28;}
		else if(heroX<=startX&&heroY>=startY&&heroY<=startY+16) {objects[cnt][2]=25;}
		else {objects[cnt][2]=28;}
	}
	
	//true if the tile next to the block in its aiming direction is solid
	public boolean isBlocked(int cnt)
	{
		boolean blocked=false;
		int col;
		int row;
		
		if(blocks[cnt][2]==29){col=blocks[cnt][0]/16-1;row=blocks[cnt][1]/16-1;}
		else if(blocks[cnt][2]==30){col=blocks[cnt][0]/16+1;row=blocks[cnt][1]/16-1;}
		else if(blocks[cnt][2]==31){col=blocks[cnt][0]/16+1;row=blocks[cnt][1]/16+1;}
		else if(blocks[cnt][2]==32){col=blocks[cnt][0]/16-1;row=blocks[cnt][1]/16+1;}
		else if(blocks[cnt][2]==25){col=blocks[cnt][0]/16-1;row=blocks[cnt][1]/16;}
		else if(blocks[cnt][2]==27){col=blocks[cnt][0]/16;row=blocks[cnt][1]/16-1;}
		else if(blocks[cnt][2]==26){col=blocks[cnt][0]/16+1;row=blocks[cnt][1]/16;}
		else {col=blocks[cnt][0]/16;row=blocks[cnt][1]/16+1;}
		
		if(row>=Hero.minRow&&row<=Hero.maxRow&&col>=Hero.minCol&&col<=Hero.maxCol
			&&(TileMap.collisionMap[row][col]==1||TileMap.collisionMap[row][col]==4))
		{
			blocked=true;
		}
		return blocked;
	}
	
	/**
	 * A 55-tick cycle. At 5, 8 and 12 the boss swings its sword if the hero is to its left, or
	 * fires a missile if the hero is to its right. At 20, 25 and 30 the choice is reversed. At 32
	 * it moves; at 38 and 45 it picks vertical and diagonal directions as puppets do; at 55 it
	 * stops and resets.
	 */
	public void updateBosses()
	{
		for(int cnt=0;cnt<bossCount;cnt++)
		{
			if(smallBosses[cnt][7]==0) continue;
			if(smallBosses[cnt][3]==19) continue;
			if(smallBosses[cnt][0]-getCameraX()<-32||smallBosses[cnt][0]-getCameraX()>128||smallBosses[cnt][1]-getCameraY()<-32||smallBosses[cnt][1]-getCameraY()>128) continue;
			smallBosses[cnt][6]++;
			if(smallBosses[cnt][6]==5||smallBosses[cnt][6]==8||smallBosses[cnt][6]==12)
			{
				if(smallBosses[cnt][0]>player.x) 
				{
					smallBosses[cnt][2]=25;
					activateBossSwing(smallBosses[cnt][0]-24-8,smallBosses[cnt][1]+16,cnt);
				}
				if(smallBosses[cnt][0]<player.x) 
				{
					smallBosses[cnt][2]=26;
					addBossShot(smallBosses[cnt][0]+24+32,smallBosses[cnt][1]+16,cnt);
				}
			}
			if(smallBosses[cnt][6]==20||smallBosses[cnt][6]==25||smallBosses[cnt][6]==30)
			{
				if(smallBosses[cnt][0]>player.x) 
				{
					smallBosses[cnt][2]=25;
					addBossShot(smallBosses[cnt][0]-24-16,smallBosses[cnt][1]+16,cnt);
				}
				if(smallBosses[cnt][0]<player.x) 
				{
					smallBosses[cnt][2]=26;
					activateBossSwing(smallBosses[cnt][0]+24+32,smallBosses[cnt][1]+16,cnt);
				}
			}
			if(smallBosses[cnt][6]==32)
			{
				smallBosses[cnt][3]=18;
			}
			if(smallBosses[cnt][6]==38)
			{
				if(smallBosses[cnt][1]>player.y+32)
				{
					smallBosses[cnt][10]=27;
				}
				if(smallBosses[cnt][1]<player.y-32)
				{
					smallBosses[cnt][10]=28;
				}
			}
			if(smallBosses[cnt][6]==45)
			{
				if(smallBosses[cnt][1]>player.y+32&&smallBosses[cnt][0]<player.x)
				{
					smallBosses[cnt][10]=30;
				}
				if(smallBosses[cnt][1]>player.y+32&&smallBosses[cnt][0]>player.x)
				{
					smallBosses[cnt][10]=29;
				}
				if(smallBosses[cnt][1]<player.y-32&&smallBosses[cnt][0]<player.x)
				{
					smallBosses[cnt][10]=31;
				}
				if(smallBosses[cnt][1]<player.y-32&&smallBosses[cnt][0]>player.x)
				{
					smallBosses[cnt][10]=32;
				}
			}
			if(smallBosses[cnt][6]==55)
			{
				smallBosses[cnt][3]=17;
				smallBosses[cnt][6]=0;
			}
		}
	}
	
	/**
	 * Energy decides the weapon: 24 and up fires a missile, 18 to 23 a high laser, 3 to 17 a low
	 * laser, and below 3 nothing. A shot leaves only on animation frame 1, from the hero's front,
	 * or from its top when shooting up. For example, energy 20 fires a high-level laser.
	 */
	public void updateHeroShots(Graphics g)
	{
		if(player!=null)
		{
			// At 24 or more energy the laser level is left as it was, because a missile fires
			// instead.
			if(player.energy>=18&&player.energy<24){player.laserLevel=Hero.LASER_HIGH;player.canShoot=true;}
			else if(player.energy>=3&&player.energy<18){player.laserLevel=Hero.LASER_LOW;player.canShoot=true;}
			if(player.energy<3){player.canShoot=false;}
		
			if(player.shooting&&player.shootFrame==1)
			{
				if(player.facing==1)
				{
					if(player.energy>=24)
						fireHeroMissile(player.x,player.y+11+2,5);
					else if(player.energy>=3)
						fireHeroBullet(player.x,player.y+11+6,5);
				}
				else if(player.facing==2)
				{
					if(player.energy>=24)
						fireHeroMissile(player.x+30,player.y+11+2,5);
					else if(player.energy>=3)
						fireHeroBullet(player.x+30,player.y+11+6,5);
				}
			}
		
			if(player.shootingUp&&player.shootUpFrame==1)
			{
				if(player.facing==1)
				{
					if(player.energy>=24)
						fireHeroMissile(player.x+14+2,player.y,3);
					else if(player.energy>=3)
						fireHeroBullet(player.x+14+6,player.y,3);
				}
				else if(player.facing==2)
				{
					if(player.energy>=24)
						fireHeroMissile(player.x+4+3,player.y,3);
					else if(player.energy>=3)
						fireHeroBullet(player.x+4+6,player.y,3);
				}
			}
		}
		drawPowerBar(POWER_BAR_X,POWER_BAR_Y,g);
	}
	
	/**
	 * Runs every hit test once per frame in a fixed order: hero lasers, hero missiles, then melee
	 * against all enemy kinds; then enemy bullets, lasers, missiles and swords against the hero;
	 * then body contact.
	 */
	public void checkHits(Graphics g)
	{
		for(int cnt=0;cnt<MAX_HERO_BULLETS;cnt++)
		{
			int shotX1=0,shotY1=0,shotX2=0,shotY2=0;
			// Each laser is tested at two points, its head and a point 32 px behind it along its
			// path; code 3 points upward.
			if(heroBullets[cnt][5]!=0)
			{
				if(heroBullets[cnt][3]==3)
				{//vertical laser
					shotX2=heroBullets[cnt][0];
					shotY2=heroBullets[cnt][1]-32;
					shotX1=heroBullets[cnt][0];
					shotY1=heroBullets[cnt][1];
				}
				if(heroBullets[cnt][2]==1)
				{//left laser 
					if(heroBullets[cnt][3]==5)
					{
						shotX2=heroBullets[cnt][0]-32;
						shotY2=heroBullets[cnt][1];
						shotX1=heroBullets[cnt][0];
						shotY1=heroBullets[cnt][1];
					}
				}
				else if(heroBullets[cnt][2]==2&&heroBullets[cnt][3]==5)
				{//right laser
					shotX1=heroBullets[cnt][0];
					shotY1=heroBullets[cnt][1];
					shotX2=heroBullets[cnt][0]+32;
					shotY2=heroBullets[cnt][1];
				}
				int shotPower=heroBullets[cnt][4];
				checkLaserHits(puppetCount,puppets,shotX1,shotY1,shotX2,shotY2,32,32,shotPower); 
				checkLaserHits(spiderCount,spiders,shotX1,shotY1,shotX2,shotY2,32,32,shotPower);
				checkLaserHits(armoredCount,armored,shotX1,shotY1,shotX2,shotY2,32,32,shotPower);
				checkLaserHits(crabCount,crabs,shotX1,shotY1,shotX2,shotY2,32,32,shotPower);
				checkLaserHits(blockCount,blocks,shotX1,shotY1,shotX2,shotY2,16,16,shotPower);
				checkLaserHits(bossCount,smallBosses,shotX1,shotY1,shotX2,shotY2,32,32,shotPower);
			}
		}//end for
		
		// checkMissileHits returns after the first enemy it hits and clears the slot, so the later
		// calls for that missile see an empty slot and do nothing.
		for(int cnt=0;cnt<MAX_HERO_MISSILES;cnt++)
		{
			int missileX=heroMissiles[cnt][0];
			int missileY=heroMissiles[cnt][1];
			checkMissileHits(cnt,puppetCount,puppets,missileX,missileY,32,32);
			checkMissileHits(cnt,spiderCount,spiders,missileX,missileY,32,32);
			checkMissileHits(cnt,armoredCount,armored,missileX,missileY,32,32);
			checkMissileHits(cnt,crabCount,crabs,missileX,missileY,32,32);
			checkMissileHits(cnt,blockCount,blocks,missileX,missileY,16,16);
			checkMissileHits(cnt,bossCount,smallBosses,missileX,missileY,32,32);
			// A missile still flying is also stopped when its 12x12 center lands in a wall tile
			// (code 1 or 4).
			if(heroMissiles[cnt][4]!=0)
			{//missile dissolves on solid tiles
				int centerX=heroMissiles[cnt][0]+6;
				int centerY=heroMissiles[cnt][1]+6;
				int col=centerX/16;
				int row=centerY/16;
				if(row>=Hero.minRow&&row<=Hero.maxRow&&col>=Hero.minCol&&col<=Hero.maxCol
					&&(TileMap.collisionMap[row][col]==1||TileMap.collisionMap[row][col]==4))
				{
					heroMissiles[cnt][4]=0;
				}
			}
		}//end missile loops
		
		// A melee attack, set by key 0, is tested once: its box starts at y+11 and at x-14 facing
		// left or x+22 facing right, and is sized by the hero's attackWidth and attackHeight.
		if(player.attackPending)
		{
			int attackX=0;
			int attackY=player.y+11;
			if(player.facing==1) {attackX=player.x-14;}
			else if(player.facing==2) {attackX=player.x+22;}
			checkMeleeHits(puppetCount,puppets,attackX,attackY,32,32);
			checkMeleeHits(spiderCount,spiders,attackX,attackY,32,32);
			checkMeleeHits(armoredCount,armored,attackX,attackY,32,32);
			checkMeleeHits(crabCount,crabs,attackX,attackY,32,32);
			checkMeleeHits(blockCount,blocks,attackX,attackY,16,16);
			checkMeleeHits(bossCount,smallBosses,attackX,attackY,32,32);
			player.attackPending=false;
		}
		
		checkBulletHits(puppetTotal,PUPPET_SHOT_SLOTS,puppetShots);
		checkLaserShotHits(armoredTotal,armoredShotSlots,armoredShots);
		checkBulletHits(spiderTotal,spiderShotSlots,spiderShots);
		checkBulletHits(crabCount,crabShotSlots,crabShots);
		checkMissileShotHits(crabCount,crabMissileSlots,crabMissiles);
		checkBulletHits(blockTotal,blockShotSlots,blockShots);
		checkMissileShotHits(bossTotal,bossShotSlots,bossShots);
		checkSwordHits(0,bossTotal,smallBosses,14,22,11);
		checkBodyContact(puppetCount,puppets,32,32);
		checkBodyContact(spiderCount,spiders,32,32);
		checkBodyContact(armoredCount,armored,32,32);
		checkBodyContact(crabCount,crabs,32,32);
		checkBodyContact(bossCount,smallBosses,32,32);
	}
	
	/**
	 * The hero's box is x+12 to x+24 and y+8 to y+32. A 32 px enemy counts only by its central
	 * 16x16 area. Each frame of overlap calls damagePlayer again.
	 */
	public void checkBodyContact(int numSprites, int objects[][], int bodyWidth, int bodyHeight)
	{
		int heroRight=player.x+24;
		int heroLeft=player.x+12;
		int heroTop=player.y+8;
		int heroBottom=player.y+32;
		for(int cnt=0;cnt<numSprites;cnt++)
		{
			if(objects==null||objects[cnt][3]==19||objects[cnt][7]==0) continue;
			if(objects[cnt][0]-getCameraX()<-32||objects[cnt][0]-getCameraX()>128||objects[cnt][1]-getCameraY()<-32||objects[cnt][1]-getCameraY()>128) continue;
			int xLeft=objects[cnt][0];
			int xRight=objects[cnt][0]+bodyWidth;
			int yTop=objects[cnt][1];
			int yBottom=objects[cnt][1]+bodyHeight;
			if(bodyWidth==32) {xLeft=objects[cnt][0]+8;xRight=objects[cnt][0]+24;yTop=objects[cnt][1]+8;yBottom=objects[cnt][1]+24;}
			if(bodyWidth==42) {xLeft=objects[cnt][0]+10;xRight=objects[cnt][0]+31;yTop=objects[cnt][1]+10;yBottom=objects[cnt][1]+31;}
			if(bodyWidth==48) {xLeft=objects[cnt][0]+12;xRight=objects[cnt][0]+36;yTop=objects[cnt][1]+12;yBottom=objects[cnt][1]+36;}
			if(heroRight>xLeft&&heroLeft<xRight&&heroTop<yBottom&&heroBottom>yTop)
			{
				damagePlayer(contactDamage);
			}
		}
	}
	
	/**
	 * A guard blocks all damage and sets guardHit instead. The explosion flag is still set
	 * whenever life is at or below 0, guarding or not.
	 */
	public void damagePlayer(int damageAmount)
	{
		if(player.guarding)
		{
			player.guardHit=true;
		} 
		else
		{
			player.life-=damageAmount;
			player.hurt=true;
		}
		if(player.life<=0)
		{
			player.explosion=true;
		}
	}//end damagePlayer
	
	/**
	 * An enemy is hit when either laser point lies in its box. The laser stays active after a hit,
	 * so it can strike again on later frames and pass on to other enemies.
	 */
	public void checkLaserHits(int numSprites,int objects[][], int xOne,int yOne, int xTwo,int yTwo,int hitWidth,int hitHeight,int shotPower)
	{
		for(int cnt=0;cnt<numSprites;cnt++)
		{
			if(objects==null||objects[cnt][3]==19||objects[cnt][7]==0) continue;
			if(objects[cnt][0]-getCameraX()<-32||objects[cnt][0]-getCameraX()>128||objects[cnt][1]-getCameraY()<-32||objects[cnt][1]-getCameraY()>128) continue;
			if(pointInRect(xOne,yOne,objects[cnt][0],objects[cnt][1],hitWidth,hitHeight)||pointInRect(xTwo,yTwo,objects[cnt][0],objects[cnt][1],hitWidth,hitHeight))
			{
				if(shotPower==Hero.LASER_LOW)
				{
					hitEnemy(cnt,Hero.LOW_LASER_DAMAGE,objects);
				}
				else
				{
					hitEnemy(cnt,Hero.HIGH_LASER_DAMAGE,objects);
				}
			}
		}
	}
	
	/**
	 * The missile is used up by the first overlapping enemy, and the return stops the scan there.
	 */
	public void checkMissileHits(int missCnt,int numSprites,int objects[][], int missileX,int missileY, int hitWidth,int hitHeight)
	{
		if(heroMissiles[missCnt][4]!=0)
		{
			for(int cnt=0;cnt<numSprites;cnt++)
			{
				if(objects==null||objects[cnt][3]==19||objects[cnt][7]==0) continue;
				if(objects[cnt][0]-getCameraX()<-32||objects[cnt][0]-getCameraX()>128||objects[cnt][1]-getCameraY()<-32||objects[cnt][1]-getCameraY()>128) continue;
				if(missileOverlaps(missileX,missileY,objects[cnt][0],objects[cnt][1],hitWidth,hitHeight))
				{
					heroMissiles[missCnt][4]=0;
					hitEnemy(cnt,Hero.MISSILE_DAMAGE,objects);
					return;
				}
			}
			return;
		}
	}
	
	/**
	 * Tests whether the attack box overlaps each enemy box. A hit flashes the enemy and takes
	 * MELEE_DAMAGE from its hit points, and the same amount is added to the score.
	 */
	public void checkMeleeHits(int numSprites,int objects[][], int attackX,int attackY, int hitWidth,int hitHeight)
	{
		for(int cnt=0;cnt<numSprites;cnt++)
		{
			if(objects==null||objects[cnt][3]==19||objects[cnt][7]==0) continue;
			if(objects[cnt][0]-getCameraX()<-32||objects[cnt][0]-getCameraX()>128||objects[cnt][1]-getCameraY()<-32||objects[cnt][1]-getCameraY()>128) continue;
			if(attackX<objects[cnt][0]+hitWidth&&attackX+player.attackWidth>objects[cnt][0]
				&&attackY<objects[cnt][1]+hitHeight&&attackY+player.attackHeight>objects[cnt][1])
			{
				objects[cnt][8]=1;
				objects[cnt][4]-=Hero.MELEE_DAMAGE;
				player.score+=Hero.MELEE_DAMAGE;
				if(objects[cnt][4]<=0)
				{
					objects[cnt][3]=19;
				}
			}
		}
	}
	
	//enemy bullets against the player and solid tiles
	public void checkBulletHits(int numSprites, int slots, int bullets[][][])
	{
		for(int cnt=0;cnt<numSprites;cnt++)
		{
			for(int slotCnt=0;slotCnt<slots;slotCnt++)
			{
				if(bullets[cnt][slotCnt][4]!=0)
				{
					// Compares the bullet's center (+4) with the hero's center (+16); within 12 px
					// on both axes is a hit. A bullet that survives is then stopped by a wall
					// tile.
					int bulletX=bullets[cnt][slotCnt][0]+4;
					int bulletY=bullets[cnt][slotCnt][1]+4;
					int heroX=player.x+4+12;
					int heroY=player.y+4+12;
					int col=bulletX/16;
					int row=bulletY/16;
					if(Math.abs(bulletX-heroX)<=12&&Math.abs(bulletY-heroY)<=12&&!player.dead)
					{
						bullets[cnt][slotCnt][4]=0;
						damagePlayer(bulletDamage);
					}
					if(bullets[cnt][slotCnt][4]!=0&&row>=Hero.minRow&&row<=Hero.maxRow&&col>=Hero.minCol&&col<=Hero.maxCol
						&&(TileMap.collisionMap[row][col]==1||TileMap.collisionMap[row][col]==4))
					{
						bullets[cnt][slotCnt][4]=0;
					}
				}
			}
		}
	}
	
	//enemy missiles against the player and solid tiles
	public void checkMissileShotHits(int numSprites, int slots, int bullets[][][])
	{
		for(int cnt=0;cnt<numSprites;cnt++)
		{
			for(int slotCnt=0;slotCnt<slots;slotCnt++)
			{
				if(bullets[cnt][slotCnt][3]!=0)
				{
					// The missile's center is at +8,+3 and the hero's target point is 6 px lower
					// than for bullets; the 12 px test and the wall check are otherwise the same.
					int missileX=bullets[cnt][slotCnt][0]+8;
					int missileY=bullets[cnt][slotCnt][1]+3;
					int heroX=player.x+4+12;
					int heroY=player.y+4+12+6;
					int col=missileX/16;
					int row=missileY/16;
					if(Math.abs(missileX-heroX)<=12&&Math.abs(missileY-heroY)<=12&&!player.dead)
					{
						bullets[cnt][slotCnt][3]=0;
						damagePlayer(missileDamage);
					}
					if(bullets[cnt][slotCnt][3]!=0&&row>=Hero.minRow&&row<=Hero.maxRow&&col>=Hero.minCol&&col<=Hero.maxCol
						&&(TileMap.collisionMap[row][col]==1||TileMap.collisionMap[row][col]==4))
					{
						bullets[cnt][slotCnt][3]=0;
					}
				}
			}
		}
	}
	
	//enemy lasers against the player
	public void checkLaserShotHits(int numSprites, int slots, int bullets[][][])
	{
		for(int cnt=0;cnt<numSprites;cnt++)
		{
			for(int slotCnt=0;slotCnt<slots;slotCnt++)
			{
				if(bullets[cnt][slotCnt][3]!=0)
				{
					int laserX=bullets[cnt][slotCnt][0]+2;
					int laserY=bullets[cnt][slotCnt][1]+2;
					int heroX=player.x+4+12;
					int heroY=player.y+4+12;
					if(Math.abs(laserX-heroX)<=12&&Math.abs(laserY-heroY)<=12&&!player.dead)
					{
						bullets[cnt][slotCnt][3]=0;
						damagePlayer(laserDamage);
					}
				}
			}
		}
	}
	
	/**
	 * The sword box is 24x32 at the boss's x-14 or x+22 and y+11. It damages the hero on every
	 * frame the swing flag is set and the box overlaps the hero's 32x32 area.
	 */
	public void checkSwordHits(int startSprite, int numSprites, int objects[][], int leftReach, int rightReach, int yOffset)
	{
		for(int cnt=startSprite;cnt<startSprite+numSprites;cnt++)
		{
			if(objects!=null&&objects[cnt][3]!=19&&objects[cnt][7]!=0&&objects[cnt][21]!=0)
			{
				int swordX=0;
				int swordY=objects[cnt][1]+yOffset;
				if(objects[cnt][2]==25)
				{
					swordX=objects[cnt][0]-leftReach;
				}
				else if(objects[cnt][2]==26)
				{
					swordX=objects[cnt][0]+rightReach;
				}
				if(swordX<player.x+32&&swordX+swordHitWidth>player.x&&swordY<player.y+32&&swordY+swordHitHeight>player.y&&!player.dead)
				{
					damagePlayer(swordDamage);
				}
			}
		}
	}
	
	/**
	 * Both edges are included, so a 32 px box accepts 33 x values.
	 */
	public boolean pointInRect(int px, int py, int rectX, int rectY, int w, int h)
	{
		boolean inside=false;
		if(px>=rectX&&px<=rectX+w&&py>=rectY&&py<=rectY+h)
		{
			inside=true;
		}
		return inside;
	}
	
	/**
	 * Each point of damage also adds one point to the score. At 0 or fewer hit points the enemy
	 * enters the dying state, and its blast starts on the next draw.
	 */
	public void hitEnemy(int cnt, int damage, int objects[][])
	{
		objects[cnt][8]=1;
		objects[cnt][4]-=damage;
		player.score+=damage;
		if(objects[cnt][4]<=0)
		{
			objects[cnt][3]=19;
		}
	}
	
	/**
	 * Compares the centers of the 12x12 missile and the box, which must be less than half the box
	 * size apart on each axis. For example, an enemy at (100,50) has center (116,66), and a
	 * missile at (96,56) has center (102,62): dx 14 < 16 and dy 4 < 16, so it hits.
	 */
	public boolean missileOverlaps(int missileX, int missileY, int rectX, int rectY, int w, int h)
	{
		boolean overlap=false;
		int missileCX=missileX+6;
		int missileCY=missileY+6;
		int rectCX=rectX+w/2;
		int rectCY=rectY+h/2;
		if(Math.abs(missileCX-rectCX)<w/2&&Math.abs(missileCY-rectCY)<h/2)
		{
			overlap=true;
		}
		return overlap;
	}
	
	/**
	 * A drop is taken when the hero's center is within 8 px of the drop's corner point. Power
	 * fills energy to 30. Life adds 200, or fills to maxLife when within 200 of it; with maxLife
	 * 900, life 800 becomes 900 and life 500 becomes 700.
	 */
	public void checkPickups()
	{
		int heroX=player.x+16;
		int heroY=player.y+16;
		for(int cnt=0;cnt<dropCount;cnt++)
		{
			if(drops[cnt][3]!=1) continue;
			if(drops[cnt][0]-getCameraX()<-32||drops[cnt][0]-getCameraX()>128||drops[cnt][1]-getCameraY()<-32||drops[cnt][1]-getCameraY()>128) continue;
			if(Math.abs(heroX-drops[cnt][0])<=8&&Math.abs(heroY-drops[cnt][1])<=8)
			{
				drops[cnt][3]=0;
				if(drops[cnt][2]==2)
				{
					if(player.energy<30)
					{
						player.energy=30;
					}
				}
				else if(drops[cnt][2]==3)
				{
					if(player.life>=player.maxLife-200&&player.life<=player.maxLife)
					{
						player.life=player.maxLife;
					}
					else
					{
						player.life+=200;
					}
				}
			}
		}
	}
	
	/**
	 * Ends the game when the hero is dead or the timer reaches 0. It forces both direction keys up
	 * so the hero stops, shows the message box, and after 21 frames starts closing the bars;
	 * handleSwitch then runs the GAMEOVER transition.
	 */
	public void drawGameOver(Graphics g)
	{
		if(player.dead||timeLeft==0)
		{
			String message="游戏结束";
			gameOver=true;
			releaseLeft();
			releaseRight();
			gameOverTick++;
			if(gameOverTick>=0)
			{
				drawTextBox(message,g);
			}
			if(gameOverTick>20)
			{
				gameOverTick=0;
				phase=0;
			}
		}
	}
	
	/**
	 * On scrolling maps, reaching within 16 px of the exit point closes the bars into SWITCH,
	 * which loads the next map. In a room, clearing every enemy opens the closing dialog, which
	 * leads through COUNT to the stats screen. Only one of the three transitions is chosen, from
	 * the gameOver and countingDown flags.
	 */
	public void handleSwitch(Graphics g)
	{
		int exitX=world.exitX+8;
		int exitY=world.exitY+8;
		int heroX=player.x+16;
		int heroY=player.y+16;
		int reach=16;
		if(phase==2&&(TileMap.mode==TileMap.MODE_BACK_A||TileMap.mode==TileMap.MODE_BACK_B)&&Math.abs(exitX-heroX)<=reach&&Math.abs(exitY-heroY)<=reach)
		{
			phase=0;
		}
		if(phase==2&&(TileMap.mode==TileMap.MODE_PLUS_A||TileMap.mode==TileMap.MODE_PLUS_B)&&enemyCount<=0)
		{
			dialogActive=true;
			worldHidden=true;
			textType=TYPE_DIALOG;
		}
		if(!gameOver&&!countingDown)
		{
			runTransition("SWITCH",g);
		}
		if(countingDown)
		{
			runTransition("COUNT",g);
		}
		if(gameOver)
		{
			runTransition("GAMEOVER",g);
		}
	}
	
	//phase 0 closes the screen with black bars, phase 1 opens it again
	public void runTransition(String s,Graphics g)
	{
		if(phase!=2)
		{
			if(phase==0)
			{
				releaseLeft();
				releaseRight();
				g.setColor(0,0,0);
				g.fillRect(0,0,128,fadeStep);
				g.fillRect(0,128-fadeStep,128,fadeStep);
				fadeStep+=4;
				if(fadeStep>72)
				{
					// The bars have closed; AUTOPLAY_INIT builds a new Hero and the start map,
					// then opens on the intro fade-in screen.
					if(s=="AUTOPLAY_INIT")
					{
						phase=1;
						logoImage=null;
						MenuView.arrowImage=null;
						if(player!=null){player=null;}
						player=new Hero(this);
						world.buildTiles();
						world.loadMap(TileMap.MODE_START,1);
						screen=9;
					}
					else if(s=="SCREEN_INIT")
					{
						phase=1;
						logoImage=null;
						MenuView.arrowImage=null;
						System.gc();
						if(introFinished)
						{
							startLevel(firstLevelCode);
						}
						else
						{
							startLevel(continueLevelCode);
						}
						loadImages();
						screen=10;
					}
					else if(s=="SWITCH")
					{
						// The game ends after stage 3's room if the score is under 1000, or after
						// stage 4's room; any other cleared map moves on through nextLevel.
						if(stage==3&&TileMap.mode==TileMap.MODE_PLUS_A&&enemyCount<=0&&player.score<1000||stage==4&&TileMap.mode==TileMap.MODE_PLUS_B&&enemyCount<=0)
						{
							stopMusic();
							phase=2;
							fadeStep=0;
							dialogStep=0;
							introFinished=false;
							finalScore=player.score;
							// The rank from insertRank is the score slot that saveScore writes the
							// final score and name into.
							int rank=scores.insertRank(finalScore);
							scores.saveScore(rank,finalScore,playerName);
							releaseImages();
							clearLevelData();
							if(player!=null){player=null;}
							screen=1;
						}
						else
						{
							nextLevel();
							phase=1;
							screen=10;
						}
					}
					else if(s=="COUNT")
					{
						phase=2;
						// The bonuses are computed here, before the stats screen reads them.
						computeBonus();
						screen=14;
					}
					else if(s=="GAMEOVER")
					{
						phase=2;
						fadeStep=0;
						dialogStep=0;
						introFinished=false;
						frameImage=null;
						dialogShown=false;
						dialogActive=false;
						worldHidden=false;
						finalScore=player.score;
						int rank=scores.insertRank(finalScore);
						scores.saveScore(rank,finalScore,playerName);
						releaseImages();
						clearLevelData();
						if(player!=null){player=null;}
						stopMusic();
						screen=1;
					}
				}
			}
			else if(phase==1)
			{
				g.setColor(0,0,0);
				g.fillRect(0,0,128,fadeStep);
				g.fillRect(0,128-fadeStep,128,fadeStep);
				fadeStep-=4;
				if(fadeStep<=0)
				{
					if(s=="AUTOPLAY")
					{
						phase=2;
						screen=8;
					}
					else if(s=="START")
					{
						phase=2;
						if(TileMap.mode!=TileMap.MODE_BACK_A&&TileMap.mode!=TileMap.MODE_PLUS_B)
						{
							if(stage==2&&TileMap.mode==TileMap.MODE_PLUS_A)
							{
								dialogActive=true;
								textType=TYPE_BOSS;
							}
							else if(stage==3&&TileMap.mode==TileMap.MODE_PLUS_A)
							{
								dialogActive=true;
								textType=TYPE_DIALOG;
							}
						}
						else
						{
							dialogActive=true;
							textType=TYPE_INTRO;
						}
						screen=11;
					}
				}
			}
		}
	}
	
	/**
	 * The dialog takes one frame to open: the first frame with dialogActive only sets dialogShown,
	 * so world updates stop, and the box at (0,30) is drawn from the next frame on.
	 */
	public void updateDialog(Graphics g)
	{
		if(!dialogShown&&dialogActive)
		{
			dialogShown=true;
		}
		else if(dialogShown)
		{
			drawDialog(0,30,g);
		}
	}
	
	/**
	 * Only scrolling maps move the camera. It moves right when the hero is 52 px or more into the
	 * view, left at 44 px or less, and likewise vertically; between 44 and 52 the camera stays
	 * still. A blocked hero does not push the camera sideways.
	 */
	public void scrollMap()
	{
		if(TileMap.mode==TileMap.MODE_BACK_A||TileMap.mode==TileMap.MODE_BACK_B)
		{
			if(player.x-player.getCameraX()>=52&&!player.blocked&&TileMap.startCol<=31)
			{
				world.move(TileMap.DIR_RIGHT);
			}
			if(player.x-player.getCameraX()<=44&&!player.blocked&&TileMap.startCol>=0)
			{
				world.move(TileMap.DIR_LEFT);
			}
			if(player.y-player.getCameraY()<=44&&TileMap.startRow>=0)
			{
				world.move(TileMap.DIR_UP);
			}
			if(player.y-player.getCameraY()>=52&&TileMap.startRow<=7)
			{
				world.move(TileMap.DIR_DOWN);
			}
		}
	}
	
	/**
	 * On the menu, this moves the selection up; during play it starts a jump (state 13), unless a
	 * dialog or game over blocks input.
	 */
	public void pressUp()
	{
		if(screen==2&&phase==2)
		{
			menu.moveUp();
		}
		else if(screen==11&&!gameOver&&phase==2&&!dialogActive)
		{
			jumpHeld=true;
			player.state=13;
		}
	}
	
	/**
	 * Shooting up is refused while a forward shot is active, and pressFire refuses the reverse, so
	 * only one shot kind runs at a time.
	 */
	public void pressDown()
	{
		if(screen==2&&phase==2)
		{
			menu.moveDown();
		}
		else if(screen==11&&!gameOver&&phase==2&&!dialogActive&&!player.shooting)
		{
			player.shootingUp=true;
		}
	}
	
	/**
	 * On the menu this also moves the selection up. On the ground it walks left (state 11) and
	 * clears blocked when turning away from a wall on the right. In the air it allows one steer
	 * per jump, and only if neither direction has been used yet.
	 */
	public void pressLeft()
	{
		if(screen==2&&phase==2)
		{
			menu.moveUp();
		}
		else if(screen==11&&!gameOver&&phase==2&&!dialogActive)
		{
			if(player.state!=13)
			{
				leftHeld=true;
				if(player.blocked&&player.facing==2)
				{
					player.blocked=false;
				}
				player.facing=1;
				player.state=11;
			}
			else if(player.state==13&&jumpHeld&&!leftOnJump&&!rightOnJump)
			{
				leftOnJump=true;
				if(player.blocked&&player.facing==2)
				{
					player.blocked=false;
				}
				player.facing=1;
			}
		}
	}
	
	/**
	 * On the ground, releasing the key returns the hero to state 10; in the air it only clears the
	 * steer flag, so the next jump can be steered again.
	 */
	public void releaseLeft()
	{
		if(screen==11&&!dialogActive)
		{
			if(player.state!=13)
			{
				leftHeld=false;
				player.state=10;
			}
			else if(player.state==13)
			{
				leftOnJump=false;
			}
		}
	}
	
	public void pressRight()
	{
		if(screen==2&&phase==2)
		{
			menu.moveDown();
		}
		else if(screen==11&&!gameOver&&phase==2&&!dialogActive)
		{
			if(player.state!=13)
			{
				rightHeld=true;
				if(player.blocked&&player.facing==1)
				{
					player.blocked=false;
				}
				player.facing=2;
				player.state=11;
			}
			else if(player.state==13&&jumpHeld&&!leftOnJump&&!rightOnJump)
			{
				rightOnJump=true;
				if(player.blocked&&player.facing==1)
				{
					player.blocked=false;
				}
				player.facing=2;
			}
		}
	}
	
	public void releaseRight()
	{
		if(screen==11&&!dialogActive)
		{
			if(player.state!=13)
			{
				rightHeld=false;
				player.state=10;
			}
			else if(player.state==13)
			{
				rightOnJump=false;
			}
		}
	}
	
	public void pressFire()
	{
		if(screen==11&&!gameOver&&phase==2&&!dialogActive&&!player.shootingUp)
		{
			player.shooting=true;
		}
	}
	
	/**
	 * During play the left soft key opens the in-game submenu. On the menu it runs the selected
	 * item: 1 new game with the intro, 2 continue from the saved stage, 3 help, 4 scores, 5 about,
	 * 6 exit, 7 resume, 8 save the stage and resume, 9 quit to the logo saving the score, 10
	 * toggle music and resume.
	 */
	public void pressLeftSoftKey()
	{
		if(screen==11&&phase==2&&!dialogActive)
		{
			screen=2;
			menu.screen=15;
		}
		else if(screen==2)
		{
			switch(menu.getMenuId())
			{
				case 1:
					startMusic();
					phase=0;
					autoPlay=true;
					break;
				case 2:
				{
					// The saved stage is kept in the last slot of the score table; 0 means nothing
					// was saved, so play starts at stage 1.
					int savedStage=scores.getScore(scores.size-1);
					if(savedStage==0)
					{
						stage=1;
					}
					else
					{
						stage=savedStage;
					}
					startMusic();
					phase=0;
					autoPlay=false;
					break;
				}
				case 3:
					if(menu.screen==15)
					{
						returnToGame=1;
					}
					else
					{
						returnToGame=0;
					}
					screen=3;
					break;
				case 4:
					screen=5;
					break;
				case 5:
					screen=4;
					break;
				case 6:
					stopMusic();
					running=false;
					midlet.destroyApp(true);
					midlet.notifyDestroyed();
					break;
				case 7:
					MenuView.arrowImage=null;
					frameImage=null;
					screen=11;
					break;
				case 8:
					// Saves the current stage into that same last slot with an empty name, which
					// is where menu item 2 reads it.
					scores.saveScore(scores.size-1,stage,"");
					MenuView.arrowImage=null;
					frameImage=null;
					screen=11;
					break;
				case 9:
				{
					MenuView.arrowImage=null;
					frameImage=null;
					phase=2;
					fadeStep=0;
					dialogStep=0;
					introFinished=false;
					finalScore=player.score;
					int rank=scores.insertRank(finalScore);
					scores.saveScore(rank,finalScore,playerName);
					releaseImages();
					clearLevelData();
					if(player!=null){player=null;}
					stopMusic();
					screen=1;
					break;
				}
				case 10:
					MenuView.arrowImage=null;
					frameImage=null;
					toggleMusic();
					screen=11;
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Returns from the in-game submenu to play, or from the score table to the logo screen.
	 */
	public void pressRightSoftKey()
	{
		if(screen==2&&menu.screen==15)
		{
			MenuView.arrowImage=null;
			frameImage=null;
			screen=11;
		}
		if(screen==5)
		{
			returnImage=null;
			screen=1;
		}
	}
	
	/**
	 * Game-action keys are handled first, then raw key codes. -6 and -7 are the left and right
	 * soft keys. Star holds a guard until it is released, and 0 starts a melee attack that
	 * checkHits tests on the next frame.
	 */
	public void keyPressed(int keyCode)
	{
		switch(getGameAction(keyCode))
		{
			case Canvas.UP:
				pressUp();
				break;
			case Canvas.LEFT:
				pressLeft();
				break;
			case Canvas.RIGHT:
				pressRight();
				break;
			case Canvas.DOWN:
				pressDown();
				break;
			case Canvas.FIRE:
				pressFire();
				break;
			default:
				break;
		}
		switch(keyCode)
		{
			case -7://right soft key
				pressRightSoftKey();
				break;
			case -6://left soft key
				pressLeftSoftKey();
				break;
			case Canvas.KEY_STAR:
				if(player!=null)
				{
					player.guarding=true;
				}
				break;
			case Canvas.KEY_NUM0:
				if(player!=null)
				{
					player.hurt=true;
					player.attackPending=true;
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Only the direction keys and star act on release; the other keys work on press alone.
	 */
	public void keyReleased(int keyCode)
	{
		switch(getGameAction(keyCode))
		{
			case Canvas.LEFT:
				releaseLeft();
				break;
			case Canvas.RIGHT:
				releaseRight();
				break;
			default:
				break;
		}
		switch(keyCode)
		{
			case Canvas.KEY_STAR:
				if(player!=null)
				{
					player.guarding=false;
				}
				break;
			default:
				break;
		}
	}
	
	public void setScreen(int screen)
	{
		this.screen=screen;
	}
	
	public int getReturnToGame()
	{
		return returnToGame;
	}
	
	/**
	 * Switching music on only sets the flag; switching it off also stops playback.
	 */
	public void toggleMusic()
	{
		if(!music.musicOn)
		{
			music.musicOn=true;
		}
		else
		{
			music.stopMusic();
			music.musicOn=false;
		}
	}
	
	public void startMusic()
	{
		if(!music.musicOn)
		{
			music.musicOn=true;
			music.playMusic();
		}
	}
	
	public void stopMusic()
	{
		if(music.musicOn)
		{
			music.stopMusic();
			music.musicOn=false;
		}
	}
	
	/**
	 * Left edge of the camera in map pixels: start column times 16 plus the pixel offset within
	 * that column. For example, startCol 5 and pixelX 6 give 86. Every sprite's screen x is its
	 * map x minus this.
	 */
	public static int getCameraX()
	{
		return TileMap.startCol*16+TileMap.pixelX;
	}
	
	public static int getCameraY()
	{
		return TileMap.startRow*16+TileMap.pixelY;
	}
	
	//reads the 16x40 enemy layout of the level and counts each enemy kind
	public void loadEnemyLayout(int stageCode)
	{
		if(enemyLayout!=null){enemyLayout=null;}
		if(TileMap.mode==TileMap.MODE_BACK_A||TileMap.mode==TileMap.MODE_BACK_B)
		{
			enemyLayout=new byte[16][40];
			String mapFile="/backback.dat";
			if(TileMap.mode==TileMap.MODE_BACK_A)
			{
				if(stageCode==1)
				{
					TileMap.dataOffset=3840;
				}
				else if(stageCode==2)
				{
					TileMap.dataOffset=5120;
				}
				else if(stageCode==3)
				{
					TileMap.dataOffset=6400;
				}
			}
			if(TileMap.mode==TileMap.MODE_BACK_B)
			{
				if(stageCode==1)
				{
					TileMap.dataOffset=4480;
				}
				else if(stageCode==2)
				{
					TileMap.dataOffset=5760;
				}
				else if(stageCode==3)
				{
					TileMap.dataOffset=7040;
				}
			}
			InputStream in=getClass().getResourceAsStream(mapFile);
			try
			{
				for(int cnt=0;cnt<TileMap.dataOffset;cnt++)
				{
					in.read();
				}
				for(int cntRow=0;cntRow<16;cntRow++)
				{
					for(int cntCol=0;cntCol<40;cntCol++)
					{
						enemyLayout[cntRow][cntCol]=(byte)in.read();
						if(enemyLayout[cntRow][cntCol]==24)
						{
							crabSpawnNum++;
						}
						if(enemyLayout[cntRow][cntCol]==26)
						{
							armoredSpawnNum++;
						}
						if(enemyLayout[cntRow][cntCol]==28)
						{
							puppetSpawnNum++;
						}
						if(enemyLayout[cntRow][cntCol]==33)
						{
							spiderSpawnNum++;
						}
						if(enemyLayout[cntRow][cntCol]==40)
						{
							blockSpawnNum++;
						}
						if(enemyLayout[cntRow][cntCol]==37)
						{
							bossSpawnNum++;
						}
					}
				}
				in.close();
			}
			catch(Exception e)
			{
				System.out.println(e.getMessage());
			}
		}
	}
}//end GameCanvas
