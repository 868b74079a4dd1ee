/*
 * Shows a spinning pair of bike meshes in an M3G scene so the player can pick one of three bikes,
 * with a camera slide between bikes and a lock marker. The constructor builds the scene through
 * loadScene and then adds an ambient light. paint turns the bikes, steps the slide, renders the 3D
 * scene and draws the 2D menu over it. keyPressed changes Moto's selectedBike and starts a slide.
 * Halfway through the slide, paint reloads the texture for that index, so key handling and the
 * texture meet only through that shared singleton field.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.World;

public final class BikeSelectCanvas extends Canvas {
    private Background background = new Background();
    private Camera camera = new Camera();
    private Graphics3D graphics3D;
    private Light light;
	    
    /**
     * loadScene replaces this with the world loaded from rot.m3g, so the constructor's light goes
     * into that loaded world; if loading throws before the assignment, the light goes into this
     * empty world.
     */
    World scene = new World();    
    
    
    /**
     * sliding, slidingRight and slideX drive the slide: slideX is the camera's x position, stepped
     * by 0.5 per paint between -17 and 17.
     */
    boolean sliding;
    boolean slidingRight;
    float slideX;
    
    /**
     * Degrees added to bikeGroup's rotation about z on every paint.
     */
    float spinAngle = 5.0f; 
    
    /**
     * Read from the camera translation in loadScene and then set to 0 there.
     */
    float offsetX;
    float offsetY;
    
    float[] translation = new float[3];
    
    Mesh ground;    
    Mesh bikeMeshes[] = new Mesh[6];
    Image arrowRight;
    Image arrowLeft;
    Image lockedImage;
    
    InputStream stream;
    byte[] data;
    StringBuffer textBuffer;
    /**
     * Text table read from the language file; loadScene fills entries 0 to 113, and paint draws
     * entries 22 and 23 as the two box labels.
     */
    String[] lines = new String[150];
    Image menuImage;
    /**
     * Parent of both bike groups; paint rotates only this node, so both copies spin together.
     */
    Group bikeGroup = new Group();
    Group bikeGroups[] = new Group[6];
    
    
    public BikeSelectCanvas()
    {
    	setFullScreenMode(true);
    	
		// A failure inside loadScene is only printed, so fields set after the failing step stay at
		// their defaults.
		try
		{
			this.loadScene();
		}
		catch (Exception e) 
		{			
			e.printStackTrace();
		}
    	
    	light = new Light();
        light.setColor(0xFFFFFF);
        light.setIntensity(1.9f);
        light.setMode(Light.AMBIENT);
                        
        this.scene.addChild(light);
    }
    
    
    private void loadScene() throws Exception
    {
    	// The screen always opens on bike 0, and loadBikeTexture below reads this index.
    	Moto.getInstance().selectedBike = 0;
    	
    	this.graphics3D = Graphics3D.getInstance();                
        // The first root object of the loaded file replaces the scene, and find(12) later takes
        // the ground mesh from it by user ID.
        scene = (World)Loader.load("/res/rot.m3g")[0];        
        camera.setPerspective(55.0f, 0.8f, 1.0f, 200.0f);       
        scene.setActiveCamera(camera);
        
        // two copies of the bike mesh, the second one flipped upside down
        for(int i=0;i<2;i++){
        	bikeGroups[i]=new Group();
        	World bikeWorld = (World)Loader.load("/res/cars/bike.m3g")[0];
			// The mesh with user ID 12 is detached from its loaded world before being added to the
			// group, because an M3G node can have only one parent.
			bikeMeshes[i]=(Mesh)bikeWorld.find(12);
			bikeWorld.removeChild(bikeMeshes[i]);
			bikeGroups[i].addChild(bikeMeshes[i]);
			bikeGroup.addChild(bikeGroups[i]);
			bikeGroups[i].setRenderingEnable(false);
			bikeGroups[i].setTranslation(0.0f, 0.0f, 0.0f);
			bikeGroups[i].setScale(0.16f, 0.16f, 0.16f);
		}
        bikeGroups[0].setRenderingEnable(true);
        bikeGroups[1].setRenderingEnable(true);
        bikeGroups[1].setOrientation(180, 1, 0, 0);
        // Must run after both meshes exist, because the texture set on mesh 0's appearance is also
        // given to mesh 1.
        loadBikeTexture();
        
        ground = (Mesh)scene.find(12);
        
        this.scene.addChild(camera);
        this.scene.addChild(bikeGroup);
        
        lockedImage = Image.createImage("/res/locked.png");
        this.menuImage = Image.createImage("/res/menu_up665.png");
        this.arrowLeft=Image.createImage("/res/s_left.png");
        this.arrowRight=Image.createImage("/res/s_right.png");
        
        try{
        	// Any failure while reading or splitting this file is dropped by the empty catch
        	// below, so entries can be left null or empty.
        	stream=this.getClass().getResourceAsStream("/text"+Moto.getInstance().languages[Moto.getInstance().languageIndex]+".txt");        
			data = new byte[stream.available()];
			stream.read(data);
			stream.close();
			textBuffer = new StringBuffer(new String(data, "UTF-8"));        	
			// p and lineStart start at 1, so the file's first character is never part of a line.
			int p=1,lineIndex=0,lineStart=1;                                        	
			// The first pass of the loop overwrites this. Entries 1 to 113 are set to empty
			// strings so that lines missing from the file still draw as blank.
			lines[0]=""+textBuffer.charAt(1);
			for(int i=1;i<114;i++){
				lines[i]="";
			}
			// split the text into lines, dropping the character before each line feed
        	while(p!=textBuffer.length() && lineIndex!=114){
	        	// Each line drops one character before its line feed, so the file needs
	        	// two-character line ends. Example: "#Hi\r\nYo\r\n" gives chars of length
	        	// 4-1-1=2, "Hi", then "Yo". At most 114 lines are read; entries 114 to 149 stay null.
	        	while(textBuffer.charAt(p)!='\n' && p!=textBuffer.length()-1){        		
	        		p++;
	        	}        	
	        	char[] chars = new char[p-lineStart-1];
	        	this.textBuffer.getChars(lineStart,p-1, chars, 0);
	        	lines[lineIndex]="";        	        
				lines[lineIndex]=lines[lineIndex].concat(new String(chars));
				lineIndex++;
				p++;
				lineStart=p;        	
        	}
        	}
        	catch(Exception e){}
        
        // The postRotate at the end of loadScene adds -20 degrees about x to this, giving a 70
        // degree tilt about x.
        camera.setOrientation(90, 1, 0, 0);
        
        this.camera.getTranslation(this.translation);
		offsetX = translation[0];
		offsetY = translation[1];
		
    	offsetX = 0.0f;
    	offsetY = 0.0f;
		Image image;
		Graphics g;
		// A plain 64 by 64 grey image serves as the ground texture; M3G texture sizes must be
		// powers of two.
		image = Image.createImage(64, 64);
		g= image.getGraphics();
		g.setColor(100,100,100);
		g.fillRect(0,0,64,64);			
		
		background.setColor(0x000000);
        scene.setBackground(background);
        
        
        ground.setTranslation(0.0f, 0.0f, 0.0f);
		ground.setScale(0.85f, 0.85f, 0.85f);
		// Turns the ground a quarter turn about z after scaling it to 0.85.
		ground.postRotate(90, 0, 0, 1);
		
		// This is the rest pose; the slide in paint changes only the x value and keeps y at -20
		// and z at 10.5.
		camera.setTranslation(0.0f, -20.0f, 10.5f);
        camera.postRotate(-20, 1, 0, 0);
		
		final Image2D groundImage = new Image2D(Image2D.RGB, image);        
        // make a texture from the image:
        final Texture2D groundTexture = new Texture2D(groundImage);
        
        final Appearance appearance = ground.getAppearance(0);
        
        appearance.setTexture(0, groundTexture);       

        
        CompositingMode cm = new CompositingMode();
        
        // ALPHA_ADD adds the ground's colour onto what is already drawn instead of replacing it.
        cm.setBlending(CompositingMode.ALPHA_ADD);
        
        appearance.setCompositingMode(cm);
        
        
        ground.setAppearance(0, appearance);
    }
    /**
     * Builds the texture file name from bikeNames at Moto's selectedBike plus "_.png" and puts
     * that texture on both bike meshes.
     */
    private void loadBikeTexture()
    {
    	try {
	    	stream=this.getClass().getResourceAsStream("/res/cars/"+Moto.getInstance().bikeNames[Moto.getInstance().selectedBike]+"_.png");
			data = new byte[stream.available()];
			stream.read(data);
			stream.close();
			// the image data starts after a 100-byte header
			Image image = Image.createImage(data,100,data.length-100);
			
			final Image2D bikeImage = new Image2D(Image2D.RGB, image);
	        
	        // make a texture from the image:
	        final Texture2D bikeTexture = new Texture2D(bikeImage);
	        
	        // Mesh 0's appearance is changed in place and handed to mesh 1 as well, so both copies
	        // share one texture.
	        final Appearance appearance = bikeMeshes[0].getAppearance(0);	        
	        
	        appearance.setTexture(0, bikeTexture);
	        
	        bikeMeshes[0].setAppearance(0, appearance);
	        bikeMeshes[1].setAppearance(0, appearance);	    
        }
                 
         catch (Exception exception)
         {
        	 // On failure, the meshes keep the texture they had before.
        	 exception.printStackTrace();
         }
    }

    /**
     * Each call advances the spin and the slide by one step, so their speed depends on how often
     * paint runs.
     */
    protected final void paint(Graphics g) {
    	
    	bikeGroup.postRotate(spinAngle, 0, 0, 1);
    	// A slide runs in two halves. Going left from 0, slideX falls by 0.5 per paint and reaches
    	// -17 after 34 paints. The next paint jumps it to 17 and loads the new bike's texture
    	// while the camera is at the far end. It then falls from 17 back to 0 over 34 more paints,
    	// and sliding ends. Going right mirrors this. The exact test against 0 works because
    	// halves are exact in float.
    	if(sliding)
        {
    		if(!slidingRight)
    		{
    			if(slideX>-17)
    			{
	    			slideX-=0.5f;
	    			if(slideX==0) sliding=false;
    			}
    			else
    			{
    				slideX=17;
    				this.loadBikeTexture();
    			}
    		}
    		else
    		{
    			if(slideX<17)
    			{
	    			slideX+=0.5f;
	    			if(slideX==0) sliding=false;
    			}
    			else
    			{
    				slideX=-17;
    				this.loadBikeTexture();
    			}
    		}
    		
    		camera.setTranslation(slideX, -20.0f, 10.5f);
        }
    	
        graphics3D.bindTarget(g);
        // The viewport is a fixed 176 by 220 pixels and is not taken from getWidth or getHeight.
        graphics3D.setViewport(0, 0, 176, 220);
        graphics3D.render(scene);
        graphics3D.releaseTarget();
        
        // Two label boxes, one at x 2 and one 68 pixels in from the right edge, each 66 by 21 with
        // a lighter inner outline.
        g.setColor(0, 0, 0);
        g.fillRoundRect(2,196, 66, 20+1, 18, 8);
        g.setColor(100,100,100);
        g.drawRoundRect(2,196, 66, 20+1, 18, 8);
        g.setColor(230,230,230);
        g.drawRoundRect(2+1,197, 64, 20-1, 18, 8);
        
        g.setColor(0, 0, 0);
        g.fillRoundRect(getWidth()-2-60-6,196, 66, 20+1, 18, 8);
        g.setColor(100,100,100);
        g.drawRoundRect(getWidth()-2-60-6,196, 66, 20+1, 18, 8);
        g.setColor(230,230,230);
        g.drawRoundRect(getWidth()-1-60-6,197, 64, 20-1, 18, 8);
        
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
    	
        g.setColor(255,255,255);
    	g.drawString(lines[22],35 ,214, Graphics.BOTTOM|Graphics.HCENTER);
    	g.drawString(lines[23],getWidth()-31-3 ,214, Graphics.BOTTOM|Graphics.HCENTER);
    	
    	
    	g.drawImage(this.menuImage,0,0, Graphics.TOP|Graphics.LEFT);
    	
    	g.drawImage(arrowLeft,2,103, Graphics.TOP|Graphics.LEFT);
    	g.drawImage(arrowRight,160+4,103, Graphics.TOP|Graphics.LEFT);
    	
    	// flags is indexed at selectedBike+2, so bikes 0 to 2 read flags 2 to 4; a value of 0
    	// shows the lock image below the screen centre.
    	if(UnlockData.getInstance().flags[Moto.getInstance().selectedBike+2]==0){
    	g.drawImage(this.lockedImage,getWidth()/2,getHeight()/2, Graphics.TOP|Graphics.HCENTER);
    	}
    	
		g.setColor(230,230,230);
		
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		
		g.drawString("Moto select",3,39,Graphics.TOP|Graphics.LEFT);
    	
    }

    public final void keyReleased(int key) {        
       
    }

    /**
     * Right keys (-62, 6, -4) step selectedBike 0 to 1, 1 to 2 and 2 to 0, then slide right. Left
     * keys (-61, 4, -3) step 0 to 2, 2 to 1 and 1 to 0, then slide left.
     */
    public final void keyPressed(int key)
    {
    	// Keys are ignored during a slide so the texture and the camera position stay in step.
    	if(key==-62 || key==KEY_NUM6 || key==-4)
    	{
    		if(!sliding)
        	{    		
				if(Moto.getInstance().selectedBike<2){
					Moto.getInstance().selectedBike++;
					this.sliding=true;
					this.slidingRight=true;
				}
				else
				{
					Moto.getInstance().selectedBike=0;
					this.sliding=true;
					this.slidingRight=true;
				}    		
        	}
    	}
    	if(key==-61 || key==KEY_NUM4 || key==-3)
    	{
    		if(!sliding)
        	{    		
    			if(Moto.getInstance().selectedBike>0){
    				Moto.getInstance().selectedBike--;
    				this.sliding=true;
    				this.slidingRight=false;
    			}
    			else
    			{
    				Moto.getInstance().selectedBike=2;
					this.sliding=true;
					this.slidingRight=false;
    			}
    			
        	}
    	}
    	// Confirm works only when this bike's unlock flag equals 1, and it reads the index that
    	// keyPressed has already changed, even during a slide.
    	if((key==-26 || key==KEY_NUM5 || key==-5 || key==-7) && UnlockData.getInstance().flags[Moto.getInstance().selectedBike+2]==1)
    	{
    		Moto.getInstance().confirmBike();
    	}
    	// Key -6 leaves through Moto.goBack at any time, including during a slide.
    	if(key==-6)
    	{
    		Moto.getInstance().goBack();
    	}
    }
}
