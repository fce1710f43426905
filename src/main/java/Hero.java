/*
 * Draws and moves the player character on a 640×256 tile map seen through a scrolling camera.
 * paint() dispatches on state (10 standing, 11 walking, 13 jumping or falling) and facing (1 left,
 * 2 right) to one pose method, then lays the shield overlay on top. Each pose draws one 32×32 cell
 * of a sprite sheet by clipping to the hero's screen box and shifting the sheet so that cell lands
 * inside the clip. After drawing, walking and airborne paints call move() or applyGravity(), so
 * every paint also advances the hero one step; both rely on checkTiles() to read
 * TileMap.collisionMap and change state. One-shot flags such as hurt, shieldUp and guardHit are
 * cleared by the draw method that shows them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Hero {
  //英雄的相关属性

  //画整个游戏画面的对象
  public GameCanvas canvas;
  //英雄的位图象形的对象
  public Image heroLeftImage,heroRightImage;
  public Image guardImage,swordImage,gunImage;
  //英雄的状态
  public int state,facing;
  /**
   * World pixel coordinates of the sprite's 32×32 top-left corner; the camera offset from
   * getCameraX/getCameraY is subtracted only when drawing.
   */
  public int x,y,bodyWidth,bodyHeight,mapHeight,mapWidth;
  public int speed,life,maxLife,score,energy,stamina,ammo;
  //英雄的标志
  private int jumpCounter;
  /**
   * A shot pose holds until shootFrame or shootUpFrame exceeds this value, then the matching shot
   * flag clears.
   */
  public static byte animSpeed=2;
  /**
   * jumpingUp is true from a landing until the first rising step of the next jump; while it is
   * true, jumpCounter does not advance.
   */
  public boolean shooting,shootingUp,jumpingUp=true;
  /**
   * onGround is true while standing and also during the rising part of a jump in state 13; it
   * turns false for the fall. Once set, blocked stops horizontal steps until a landing clears it.
   */
  public boolean onGround=true,blocked=false;
  /**
   * Counters for looping animations; each wraps at 2, so the animation alternates between two
   * sheet cells.
   */
  public byte standFrame,runFrame,guardFrame,gunFrame;
  /**
   * The stand, run, shoot, shoot-up and hurt poses reset shieldTimer to 0, so the next guard
   * restarts from its opening frame.
   */
  public byte shootFrame,shootUpFrame,shieldTimer;
  /**
   * Counts explosion paints; the seventh marks the hero dead.
   */
  public byte hitCounter;
  /**
   * shieldUp, guardHit and hurt last one paint: the method that draws each one clears it, so it
   * must be set again before every paint that should show it.
   */
  public boolean shieldUp,guarding,guardHit,hurt,dying,explosion=false;
  public boolean dead=false,canShoot=false;
  //地图行列的范围
  public static byte minCol=0,maxCol=39,minRow=0,maxRow=15;
  public static byte LASER_LOW=0,LASER_HIGH=1;
  public static int LOW_LASER_DAMAGE=5,HIGH_LASER_DAMAGE=10,MISSILE_DAMAGE=15,MELEE_DAMAGE=20;
  public int laserLevel;
  public boolean attackPending;
  /**
   * Same 24×12 size as the sword clip box in drawSword.
   */
  public int attackWidth=24,attackHeight=12;
  //=================================================
  public Hero(GameCanvas g){
    //保存指向canvas的指针
    this.canvas=g;
    //载入英雄的位图象形
    loadImages();
    //初始化英雄的相关属性
    x=-4;y=82;
    bodyHeight=14;bodyWidth=12;
    // 640 = 40 columns × 16 px and 256 = 16 rows × 16 px, matching the column range 0–39 and row
    // range 0–15 that checkTiles guards.
    mapWidth=640;
    mapHeight=256;
    life=900;
    maxLife=900;
    score=0;
    energy=30;
    stamina=30;
    ammo=48;
    // Starts facing right (2) in the standing state (10).
    facing=2;
    state=10;
    speed=4;
  }
  //-------------------------------
  public void loadImages(){
    // A failed load skips the remaining loads, leaving that image and every later one null;
    // paint() checks only the two hero sheets.
    try{
      heroLeftImage=Image.createImage("/heroL.png");
      heroRightImage=Image.createImage("/heroR.png");
      guardImage=Image.createImage("/guardLightScute.png");
      swordImage=Image.createImage("/hSwordLight.png");
      gunImage=Image.createImage("/gunlight.png");
    }catch(Exception e){/* File could not be loaded. */}
  }
//-----------------------------------------------------------------------
  public void paint (Graphics g){
    // Nothing is drawn once dead, so the explosion paint that sets dead is the hero's last.
    if(heroLeftImage==null||heroRightImage==null||dead)
      return;
    // States other than 10, 11 and 13 draw nothing, but the fall-out check below still runs.
    if(state==10)//英雄站立
      drawHeroStanding(g);
    else if(state==11)//英雄行走
      drawHeroWalking(g);
    else if(state==13)//英雄跳起或下落
      drawHeroAirborne(g);
    // With mapHeight 256, the hero is dead once y reaches 256.
    if(y>=mapHeight)//掉出地图
      dead=true;
  }
//-----------------------------------------------------------------------
  public void drawStand(Image heroImage,Graphics g){
    // Leaving a shot or guard pose resets their counters, so those animations restart from their
    // first frame.
    shootFrame=0;
    shootUpFrame=0;
    shieldTimer=0;
    standFrame++;
    if(standFrame<=1){//第一帧
      // The clip is the hero's 32×32 screen box. Shifting the sheet 64 px left shows the third
      // cell of the top row; the second frame below shifts up 32 px to show the first cell of the
      // second row.
      g.setClip(x-getCameraX(),y-getCameraY(),32,32);
      g.drawImage(heroImage,x-64-getCameraX(),y-getCameraY(),Graphics.TOP|Graphics.LEFT);
      // Restoring the full-screen clip keeps later drawing from being cut to the hero box.
      g.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
    }
    if(standFrame>1&&standFrame<=2){//第二帧
      g.setClip(x-getCameraX(),y-getCameraY(),32,32);
      g.drawImage(heroImage,x-getCameraX(),y-32-getCameraY(),Graphics.TOP|Graphics.LEFT);
      g.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
    }
    // standFrame goes 1, then 2 and back to 0, so the two frames alternate on each paint.
    if(standFrame>=2)
      standFrame=0;
  }
//-----------------------------------------------------------------------
  public void drawRun(Image heroImage,Graphics g){
    shootFrame=0;
    shootUpFrame=0;
    shieldTimer=0;
      g.setClip(x-getCameraX(),y-getCameraY(),32,32);
      // runFrame 0 or 1 picks the first or second cell of the top row.
      g.drawImage(heroImage,x-runFrame*32-getCameraX(),y-getCameraY(),Graphics.TOP|Graphics.LEFT);
      g.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
      runFrame++;
      if(runFrame>=2)
        runFrame=0;
  }
//-----------------------------------------------------------------------
  public void drawAirborne(Image heroImage,Graphics g){
      g.setClip(x-getCameraX(),y-getCameraY(),32,32);
      // The airborne pose is the second cell of the top row. Unlike the ground poses, it leaves
      // shieldTimer and the shot counters as they are.
      g.drawImage(heroImage,x-32-getCameraX(),y-getCameraY(),Graphics.TOP|Graphics.LEFT);
      g.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
  }
//-----------------------------------------------------------------------
  public void drawShoot(Image heroImage,Graphics g){
    shootUpFrame=0;
    shieldTimer=0;
    // With animSpeed 2, shooting clears on the third paint, when shootFrame reaches 3.
    shootFrame++;
    // The else binds to the inner facing test, so no bullet is drawn while canShoot is false. The
    // bullet is drawn first, so the hero frame covers it.
    if(canShoot)
      if(facing==1)
        drawBullet(x-10,y+13,g);
      else if(facing==2)
        drawBullet(x+30,y+13,g);
    g.setClip(x-getCameraX(),y-getCameraY(),32,32);
    // The forward shot pose is the third cell of the second row.
    g.drawImage(heroImage,x-64-getCameraX(),y-32-getCameraY(),Graphics.TOP|Graphics.LEFT);
    g.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
    if(shootFrame>animSpeed) {
      shootFrame=0;
      shooting=false;
    }
  }
//-----------------------------------------------------------------------
  public void drawShootUp(Image heroImage,Graphics g){
    shootFrame=0;
    shieldTimer=0;
    shootUpFrame++;
    // The upward bullet starts 11 px above the sprite, at x+15 facing left and x+6 facing right.
    if(canShoot)
      if(facing==1)
        drawBullet(x+15,y-11,g);
      else if(facing==2)
        drawBullet(x+6,y-11,g);
    g.setClip(x-getCameraX(),y-getCameraY(),32,32);
    // The upward shot pose is the second cell of the second row.
    g.drawImage(heroImage,x-32-getCameraX(),y-32-getCameraY(),Graphics.TOP|Graphics.LEFT);
    g.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
    if(shootUpFrame>animSpeed){
      shootUpFrame=0;
      shootingUp=false;
    }
  }
//-----------------------------------------------------------------------
  public void drawHurt(Image heroImage,Graphics g){
    shootFrame=0;
    shootUpFrame=0;
    shieldTimer=0;
      g.setClip(x-getCameraX(),y-getCameraY(),32,32);
      // The hurt pose is the first cell of the third row, with the sword drawn over it; hurt is
      // cleared after this one paint.
      g.drawImage(heroImage,x-getCameraX(),y-64-getCameraY(),Graphics.TOP|Graphics.LEFT);
      g.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
    drawSword(g);
    hurt=false;
  }
//-----------------------------------------------------------------------
  public void drawSword(Graphics g){
    if(facing==1){
      // Facing left, the 24×12 sword box sits 14 px left of the sprite and shows the sword sheet's
      // first cell.
      g.setClip(x-14-getCameraX(),y+11-getCameraY(),24,12);
      g.drawImage(swordImage,x-14-getCameraX(),y+11-getCameraY(),Graphics.TOP|Graphics.LEFT);
      g.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
    }
    else if(facing==2){
      // Facing right, the box starts at x+22 and the sheet is shifted 24 px, so its second cell
      // shows.
      g.setClip(x+22-getCameraX(),y+11-getCameraY(),24,12);
      g.drawImage(swordImage,x+22-24-getCameraX(),y+11-getCameraY(),Graphics.TOP|Graphics.LEFT);
      g.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
    }
  }
//-----------------------------------------------------------------------
  public void drawShield(Image heroImage,Graphics g){
    // The shield overlay is the second cell of the third row; shieldUp is cleared whether or not
    // it was drawn.
    if(shieldUp){
      g.setClip(x-getCameraX(),y-getCameraY(),32,32);
      g.drawImage(heroImage,x-32-getCameraX(),y-64-getCameraY(),Graphics.TOP|Graphics.LEFT);
      g.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
    }
    shieldUp=false;
  }
//-----------------------------------------------------------------------
  public void drawGuard(Image heroImage,Graphics g){
    shootFrame=0;
    shootUpFrame=0;
    // The guard light is drawn first and the hero frame over it.
    drawGuardLight(g);
    g.setClip(x-getCameraX(),y-getCameraY(),32,32);
    // The guard pose is the third cell of the third row.
    g.drawImage(heroImage,x-64-getCameraX(),y-64-getCameraY(),Graphics.TOP|Graphics.LEFT);
    g.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
  }
//-----------------------------------------------------------------------
  public void drawGuardLight(Graphics g){
    // At shieldTimer 1 and 2, the guard light's first cell shows; from 3 on, its second and third
    // cells alternate through guardFrame. After paint 11 the timer drops to 3, so the cycle
    // repeats over 4–11 without the opening frame.
    shieldTimer++;
    if(shieldTimer<3){//开始防御的第一帧
      g.setClip(x-1-getCameraX(),y-getCameraY(),32,32);
      g.drawImage(guardImage,x-1-getCameraX(),y-getCameraY(),Graphics.TOP|Graphics.LEFT);
      g.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
    }
    if(shieldTimer>=3){//之后两帧交替
      g.setClip(x-1-getCameraX(),y-getCameraY(),32,32);
      g.drawImage(guardImage,x-1-32-guardFrame*32-getCameraX(),y-getCameraY(),Graphics.TOP|Graphics.LEFT);
      g.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
      guardFrame++;
      if(guardFrame>=2)
        guardFrame=0;
    }
    if(shieldTimer>10)
      shieldTimer=3;
    if(guardHit){
      g.setClip(x-1-getCameraX(),y-getCameraY(),32,32);
      // A guard hit lays the light's fourth cell (96 px in) over the current light, for this paint
      // only.
      g.drawImage(guardImage,x-1-96-getCameraX(),y-getCameraY(),Graphics.TOP|Graphics.LEFT);
      g.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
    }
    guardHit=false;
  }
//-----------------------------------------------------------------------
  public void drawBullet(int xpos,int ypos,Graphics g){
    // Gun cells are 12×12; gunFrame alternates the first two and is shared by forward and upward
    // shots.
    g.setClip(xpos-getCameraX(),ypos-getCameraY(),12,12);
    g.drawImage(gunImage,xpos-gunFrame*12-getCameraX(),ypos-getCameraY(),Graphics.TOP|Graphics.LEFT);
    g.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
    gunFrame++;
    if(gunFrame>=2)
      gunFrame=0;
  }
//-----------------------------------------------------------------------
  public void drawHeroStanding(Graphics g){
    // Priority is shooting, shootingUp, hurt, guarding, then the default pose; the shield overlay is
    // drawn on top in every case. A facing other than 1 or 2 draws nothing.
    if(facing==1){               //向左的状态
      if(shooting)
        drawShoot(heroLeftImage,g);
      else if(shootingUp)
        drawShootUp(heroLeftImage,g);
      else if(hurt)
        drawHurt(heroLeftImage,g);
      else if(guarding)//防御
        drawGuard(heroLeftImage,g);
      else
        drawStand(heroLeftImage,g);
      drawShield(heroLeftImage,g);
    }else if(facing==2){         //向右的状态
      if(shooting)
        drawShoot(heroRightImage,g);
      else if(shootingUp)
        drawShootUp(heroRightImage,g);
      else if(hurt)
        drawHurt(heroRightImage,g);
      else if(guarding)//防御
        drawGuard(heroRightImage,g);
      else
        drawStand(heroRightImage,g);
      drawShield(heroRightImage,g);
    }
    // The explosion is drawn after the pose, always with pattern 3.
    if(explosion)
      drawExplosion(3,g);
  }
  //-----------------------------------------------------------------------
  public void drawHeroWalking(Graphics g){
      // Uses the standing priority, but with the run cycle as the default. move() runs after
      // drawing, so each frame shows the position from before that step.
      if(facing==1){               //向左的状态
        if(shooting)
          drawShoot(heroLeftImage,g);
        else if(shootingUp)
          drawShootUp(heroLeftImage,g);
        else if(hurt)
          drawHurt(heroLeftImage,g);
        else if(guarding)//防御
          drawGuard(heroLeftImage,g);
        else
          drawRun(heroLeftImage,g);
        drawShield(heroLeftImage,g);
        move();
      }else if(facing==2){         //向右的状态
        if(shooting)
          drawShoot(heroRightImage,g);
        else if(shootingUp)
          drawShootUp(heroRightImage,g);
        else if(hurt)
          drawHurt(heroRightImage,g);
        else if(guarding)//防御
          drawGuard(heroRightImage,g);
        else
          drawRun(heroRightImage,g);
        drawShield(heroRightImage,g);
        move();
      }
      if(explosion)
        drawExplosion(3,g);
    }
    //-----------------------------------------------------------------------
    public void move(){
      if(facing==1){               //向左的状态
        // Limits are -4 on the left and mapWidth-24 = 616 on the right. In state 11 checkTiles
        // only sets blocked; it is cleared on landing, and pressLeft/pressRight clear it when the
        // hero turns, so after hitting a wall the hero stays stopped until he turns or lands.
        if(x>-4){
          // Example facing right at x=100: the probe column is (100+24)/16 = 7; if neither body
          // row there holds tile 1 or 4, x becomes 104.
          checkTiles();
          if(!blocked)
            x-=speed;
        }
      }else if(facing==2){         //向右的状态
        if(x<mapWidth-24){
          checkTiles();
          if(!blocked)
            x+=speed;
        }
      }
      // update() probes again after the step, which is where walking off a ledge switches to state
      // 13. If the first probe already switched it, this second call runs the airborne branch.
      update();
    }
  //-----------------------------------------------------------------------
  public void update(){
    checkTiles();
  }
//-----------------------------------------------------------------------
  public void drawHeroAirborne(Graphics g){
    // Uses the standing priority, with the airborne cell as the default; applyGravity() runs after
    // drawing.
    if(facing==1){               //向左的状态
      if(shooting)
        drawShoot(heroLeftImage,g);
      else if(shootingUp)
        drawShootUp(heroLeftImage,g);
      else if(hurt)
        drawHurt(heroLeftImage,g);
      else if(guarding)//防御
        drawGuard(heroLeftImage,g);
      else
        drawAirborne(heroLeftImage,g);
      drawShield(heroLeftImage,g);
      applyGravity();
    }else if(facing==2){         //向右的状态
      if(shooting)
        drawShoot(heroRightImage,g);
      else if(shootingUp)
        drawShootUp(heroRightImage,g);
      else if(hurt)
        drawHurt(heroRightImage,g);
      else if(guarding)//防御
        drawGuard(heroRightImage,g);
      else
        drawAirborne(heroRightImage,g);
      drawShield(heroRightImage,g);
      applyGravity();
    }
    if(explosion)
      drawExplosion(3,g);
  }
  //-----------------------------------------------------------------------
  public void applyGravity(){
    // Probing first lets a landing switch state to 10 before this step. Neither vertical branch
    // then runs, and jumpingUp, now true, keeps jumpCounter still.
    checkTiles();
    if(onGround&&state==13){
      // The hero rises 4 px per paint and falls 6 px. jumpCounter reaches 10 on the tenth rising
      // step, so a jump climbs 10 × 4 = 40 px before the fall.
      y-=4;
      jumpingUp=false;
    }else if(!onGround&&state==13){
      y+=6;
    }
    // Air drift is a fixed 4 px per paint while the canvas flag is set. checkTiles clears the
    // flags on landing or when a wall is beside the hero, and the limits -4 and mapWidth-24 match
    // move().
    if(canvas.rightOnJump&&!blocked&&x<mapWidth-24)
      x+=4;
    else if(canvas.leftOnJump&&!blocked&&x>-4){
      x-=4;
    }
    //上升10帧后开始下落
    if(onGround&&!jumpingUp)
      jumpCounter++;
    if(onGround&&jumpCounter>=10){
      onGround=false;
      jumpCounter=0;
    }
  }
//-----------------------------------------------------------------------
  public void checkTiles(){
    // Probe points around the sprite become tile indices by pixel/16, and each index is checked
    // against the 0–39 column and 0–15 row ranges before TileMap.collisionMap[row][col] is read.
    // Tiles 1 and 4 act as walls; tiles 1, 2 and 3 act as floors.
    int frontCol=0;
    // Body rows are probed at y+12 and y+24, the head at y+4 (topY-4) and the feet at y+32, the
    // sprite's bottom edge. Columns are probed at x+8 (left), x+18 (centre) and x+24 (right).
    int bodyY=y+8+4,lowerY=y+24;
    int centerX=x+12+6,rightX=x+24,leftX=x+12;
    int topY=y+8,footY=y+32;
    if(state==11){  //行走的状态
      int bodyRow=bodyY/16;
      int lowerRow=lowerY/16;
      // The walking branch only ever sets blocked; the landing branches below clear it.
      if(facing==2)
        frontCol=rightX/16;
      else if(facing==1)
        frontCol=(leftX-4)/16;
      //前方是墙就挡住
      if(!blocked&&(bodyRow>=minRow && bodyRow<=maxRow)&&(lowerRow>=minRow && lowerRow<=maxRow)&&(frontCol>=minCol && frontCol<=maxCol)
         &&(TileMap.collisionMap[bodyRow][frontCol]==1||TileMap.collisionMap[lowerRow][frontCol]==1
            ||TileMap.collisionMap[bodyRow][frontCol]==4||TileMap.collisionMap[lowerRow][frontCol]==4))
        blocked=true;
      // Example: x=100, y=82 gives footRow 114/16 = 7 and centerCol 118/16 = 7. If that tile is
      // not 1, 2 or 3, the hero starts falling at once (onGround false), not rising.
      int footRow=footY/16;
      int centerCol=centerX/16;
      if((footRow>=minRow && footRow<=maxRow)&&(centerCol>=minCol && centerCol<=maxCol)
         &&TileMap.collisionMap[footRow][centerCol]!=1&&TileMap.collisionMap[footRow][centerCol]!=3
         &&TileMap.collisionMap[footRow][centerCol]!=2){
        onGround=false;  //如果脚下没有地面
        jumpCounter=0;  //主角就会落下
        state=13;
      }
    }else if(state==13){  //跳起或下落的状态
      int centerCol=centerX/16;
      int leftCol=(leftX-4)/16;
      int rightCol=rightX/16;
      int headRow;
      int footRow;
      if(onGround){
        headRow=(topY-4)/16;
        footRow=footY/16;
      }else{
        footRow=footY/16;
        headRow=(topY-4)/16;
      }
      //各类地面格子的坐标
      int tile3Top=footRow*16;
      // A landing counts only when the feet sit exactly 0, 2 or 4 px below a floor tile's top
      // edge; any other offset lets the fall continue.
      int tile3Top2=footRow*16+2;
      int tile3Top4=footRow*16+4;
      int tile2Top=footRow*16;
      int tile2Top2=footRow*16+2;
      int tile2Top4=footRow*16+4;
      int tile1Top=footRow*16;
      int tile1Top2=footRow*16+2;
      int tile1Top4=footRow*16+4;
      // The head probe runs only while rising: tile 1 or 4 above the head cuts the rise short and
      // starts the fall.
      if(onGround&&(headRow>=minRow && headRow<=maxRow)&&(centerCol>=minCol && centerCol<=maxCol)
         &&(TileMap.collisionMap[headRow][centerCol]==1||TileMap.collisionMap[headRow][centerCol]==4)){
        //头顶碰到墙就开始下落
        onGround=false;
        jumpCounter=0;
      }else if(!onGround&&(footRow>=minRow && footRow<=maxRow)&&(centerCol>=minCol && centerCol<=maxCol)
         &&TileMap.collisionMap[footRow][centerCol]==1&&(footY==tile1Top||footY==tile1Top2||footY==tile1Top4)){
        onGround=true;
        jumpCounter=0;
        jumpingUp=true;
        // Tiles 1 and 3 settle the feet 2 px below the tile top. For example, footY 112 (top of
        // row 7) moves down 2 to 114, and 116 moves up 2.
        if(footY==tile1Top)
          y+=2;
        else if(footY==tile1Top4)
          y-=2;
        // Landing returns to standing and clears blocked and both drift flags, so no sideways
        // motion carries over.
        state=10;
        blocked=false;
        canvas.rightOnJump=false;
        canvas.leftOnJump=false;
      }else if(!onGround&&(footRow>=minRow && footRow<=maxRow)&&(centerCol>=minCol && centerCol<=maxCol)
         &&TileMap.collisionMap[footRow][centerCol]==2&&(footY==tile2Top||footY==tile2Top2||footY==tile2Top4)){
        onGround=true;
        jumpCounter=0;
        jumpingUp=true;
        // Tile 2 settles the feet exactly on the tile top, moving y up by 0, 2 or 4.
        if(footY==tile2Top2)
          y-=2;
        else if(footY==tile2Top4)
          y-=4;
        state=10;
        blocked=false;
        canvas.rightOnJump=false;
        canvas.leftOnJump=false;
      }else if(!onGround&&(footRow>=minRow && footRow<=maxRow)&&(centerCol>=minCol && centerCol<=maxCol)
         &&TileMap.collisionMap[footRow][centerCol]==3&&(footY==tile3Top||footY==tile3Top2||footY==tile3Top4)){
        onGround=true;
        jumpCounter=0;
        jumpingUp=true;
        if(footY==tile3Top)
          y+=2;
        else if(footY==tile3Top4)
          y-=2;
        state=10;
        blocked=false;
        canvas.rightOnJump=false;
        canvas.leftOnJump=false;
      }else if((footRow>=minRow && footRow<=maxRow)&&(headRow>=minRow && headRow<=maxRow)&&(leftCol>=minCol && leftCol<=maxCol)
         &&(TileMap.collisionMap[headRow][leftCol]==1||TileMap.collisionMap[headRow][leftCol]==4
            ||TileMap.collisionMap[footRow][leftCol]==1||TileMap.collisionMap[footRow][leftCol]==4)){
        // Side walls are checked only when no landing or head bump matched, and for one side per
        // paint. A wall in the left column (x+8)/16 stops left drift; otherwise the right column
        // (x+24)/16 is checked.
        canvas.leftOnJump=false;
      }else if((footRow>=minRow && footRow<=maxRow)&&(headRow>=minRow && headRow<=maxRow)&&(rightCol>=minCol && rightCol<=maxCol)
         &&(TileMap.collisionMap[footRow][rightCol]==1||TileMap.collisionMap[footRow][rightCol]==4
            ||TileMap.collisionMap[headRow][rightCol]==1||TileMap.collisionMap[headRow][rightCol]==4)){
        canvas.rightOnJump=false;
      }
    }
    }
//-----------------------------------------------------------------------
    public int getCameraX(){
      // The first visible tile times 16 plus the sub-tile scroll gives the camera's world offset;
      // every draw subtracts it.
      return TileMap.startCol * 16 + TileMap.pixelX;
    }

    public int getCameraY(){
      return TileMap.startRow * 16 + TileMap.pixelY;
    }

  //爆炸效果
  public void drawExplosion(int blastPattern,Graphics g){
    // Pattern 3 draws three blasts spread around the sprite; pattern 1 draws only the first.
    int blastX=x-4,blastY=y-4,blastX2=x,blastY2=y+8,blastX3=x+8,blastY3=y;
    hitCounter++;
    // The blast sheet is loaded on first use into a GameCanvas field and released when the
    // explosion ends.
    if(GameCanvas.blastImage==null)
      try{
        GameCanvas.blastImage=Image.createImage("/blastEffect.png");
      }catch(Exception e){}
    // hitCounter is already incremented here, so paints 1–4 show the first cell and 5–6 the
    // second. The seventh paint draws nothing and marks the hero dead.
    if(hitCounter<5){//第一帧
      if(blastPattern==1)
        drawBlastFrame(blastX,blastY,0,g);
      else if(blastPattern==3){
        drawBlastFrame(blastX,blastY,0,g);
        drawBlastFrame(blastX2,blastY2,0,g);
        drawBlastFrame(blastX3,blastY3,0,g);
      }
    }
    if(hitCounter>=5&&hitCounter<7){//第二帧
      if(blastPattern==1)
        drawBlastFrame(blastX,blastY,1,g);
      else if(blastPattern==3){
        drawBlastFrame(blastX,blastY,1,g);
        drawBlastFrame(blastX2,blastY2,1,g);
        drawBlastFrame(blastX3,blastY3,1,g);
      }
    }
    if(hitCounter>=7){
      hitCounter=0;
      dead=true;
      GameCanvas.blastImage=null;
    }
  }
//-----------------------------------------------------------------------
  public void drawBlastFrame(int xpos,int ypos,int blastFrame,Graphics g){
    // Blast cells are 24×24, picked by shifting the sheet blastFrame×24 px left.
    g.setClip(xpos-getCameraX(),ypos-getCameraY(),24,24);
    g.drawImage(GameCanvas.blastImage,xpos-getCameraX()-blastFrame*24,ypos-getCameraY(),Graphics.TOP|Graphics.LEFT);
    g.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
  }
}
