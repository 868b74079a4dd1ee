/*
 * Shows a track's picture, title and description, and starts loading it when the player confirms.
 * The constructor picks the track from UnlockData flag 7 plus one, reads the language text table
 * into texts and loads the track pictures. paint chooses the text by career mode and unlock state.
 * It wraps the description once with wrapText and splitWords and reuses the result on later
 * paints. A confirm key only sets confirmState; paint then counts it up, calling Moto.startLoading
 * and, once loading has finished, Moto.startGame.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TrackInfoCanvas extends Canvas
{	
	/**
	 * Makes paint wrap the description only on its first call, so later changes to career mode or
	 * unlock state do not rewrap it.
	 */
	boolean firstPaint = true;
	
	Image[] trackImages=new Image[3];
	Image backgroundImage;
	
	/**
	 * texts holds the language file's lines; wrappedLines holds the wrapped description that paint
	 * reuses.
	 */
	String[] texts = new String[100],wrappedLines;
	
	InputStream stream;
	byte[] data;
	StringBuffer textBuffer;
	
	int frameCount;
	
	/**
	 * Panel pixels in ARGB, drawn by paint through drawRGB with alpha processing.
	 */
	int[] pixels;
	
	/**
	 * Added to the y of the panel and its outlines only, not to the text or the picture.
	 */
	int slideOffset = 0;
		
	// splits on spaces; scanning starts at index 1
	private static String[] splitWords(String string)
	{
		StringBuffer buf = new StringBuffer(string);
		int marker=1,start=0;
		Vector words = new Vector();
		while(marker<buf.length())
		{
			while(marker!=buf.length() && buf.charAt(marker)!=' ')
			{
				marker++;
			}
			char[] chars = new char[marker-start];
        	buf.getChars(start,marker, chars, 0);
			words.addElement(new String(chars));
			// Steps over the space itself; at the end of the text, marker passes the length, which
			// ends the outer loop.
			marker++;
			start=marker;
		}
    	words.trimToSize();
    	
    	String[] result = new String[words.size()];
    	words.copyInto(result);
    	
    	return result;
	}
    
    // joins words into lines narrower than maxWidth; a wider word gets a line of its own
    private String[] wrapText(String fullText, int maxWidth, Font font)
    {    	
    	String line = null;
    	int wordIndex = 0;
    	
    	String[] words = TrackInfoCanvas.splitWords(fullText);
    	
    	int lineIndex = 0;
    	Vector lines = new Vector();
    	boolean wordsLeft = true;
    	while(wordsLeft && wordIndex < words.length)
    	{
    		lines.addElement(words[wordIndex]);
    		// The equals test lets a line holding a single word pass even when it is too wide, so
    		// that word is still placed and the loop moves on.
    		while(wordsLeft && (font.stringWidth((String)lines.elementAt(lineIndex)) < maxWidth || lines.elementAt(lineIndex).equals(words[wordIndex])))
    		{
    			line = (String)lines.elementAt(lineIndex);
    			// At the last word, wordsLeft turns false after line has taken the full text, so
    			// the final line is stored whole.
    			if(wordIndex < words.length -1)
				{
    				wordIndex++;
    				lines.setElementAt(lines.elementAt(lineIndex) + " " + words[wordIndex],lineIndex);
				}
    			else wordsLeft = false;
    		}
    		lines.setElementAt(line, lineIndex);
    		lineIndex++;
    	}
    	
    	lines.trimToSize();
    	String[] result = new String[lines.size()];
    	lines.copyInto(result);
    	return result;
    }

    public TrackInfoCanvas () 
    {
    	setFullScreenMode(true); 
    	
    	// paint uses trackNumber minus one to index trackImages, so flag 7 must be 0 to 2.
    	Moto.getInstance().trackNumber = UnlockData.getInstance().flags[7]+1;
    	
    	// extraUnlocked is true only when flag 8 is exactly 1.
    	if(UnlockData.getInstance().flags[8]==1)
    	{
    		Moto.getInstance().extraUnlocked = true;
    	}
    	else
    	{
    		Moto.getInstance().extraUnlocked = false;
    	}
    	
    	Image panel;
    	Graphics g;
    	panel = Image.createImage(160,110);
		g= panel.getGraphics();
		g.setColor(0,0,0);
		g.fillRoundRect(0,0,160,110,20,20);
		
		pixels = new int[panel.getWidth() * panel.getHeight()];				
		panel.getRGB(pixels, 0, panel.getWidth(), 0, 0, panel.getWidth(), panel.getHeight());
		
		// Every pixel becomes black with alpha 0x99, replacing what was drawn, so paint blends a
		// uniform translucent rectangle.
		for(int i=0; i<panel.getWidth() * panel.getHeight(); i++) pixels[i] = 0x99000000;
    	try
    	{    		
			stream=this.getClass().getResourceAsStream("/text"+Moto.getInstance().languages[Moto.getInstance().languageIndex]+".txt");        
			data = new byte[stream.available()];
			stream.read(data);
			stream.close();
			textBuffer = new StringBuffer(new String(data, "UTF-8"));        	
			// Starting at 1 skips the file's first character, and each line drops the character
			// before its line feed. Reading stops after 46 lines, so texts 46 to 99 stay null.
			int p=1,lineIndex=0,lineStart=1;                                        	
			texts[0]=""+textBuffer.charAt(1);
			for(int i=1;i<46;i++){
				texts[i]="";
			}
			// split the text into lines, dropping the character before each line feed
        	while(p!=textBuffer.length() && lineIndex!=46){
	        	while(textBuffer.charAt(p)!='\n' && p!=textBuffer.length()-1){        		
	        		p++;
	        	}        	
	        	char[] chars = new char[p-lineStart-1];
	        	this.textBuffer.getChars(lineStart,p-1, chars, 0);
	        	texts[lineIndex]="";        	        
				texts[lineIndex]=texts[lineIndex].concat(new String(chars));
				lineIndex++;
				p++;
				lineStart=p;        	
        	}
        	// These images load inside the same try, so a failure while reading the text leaves
        	// them null as well.
        	backgroundImage = Image.createImage("/res/menu_pic.png");
        	
        	trackImages[0] = Image.createImage("/res/track1.png");
        	trackImages[1] = Image.createImage("/res/track2.png");
        	trackImages[2] = Image.createImage("/res/track3.png");
		}
		catch(Exception e){
			e.printStackTrace();
		}      	
        
    } 
    
    /**
     * Stays 0 until a confirm key is pressed; after that, each paint raises it by one.
     */
    int confirmState;

    protected final void paint(Graphics g)
    {
    	g.drawImage(backgroundImage, 0, 0, Graphics.TOP|Graphics.LEFT);
	    	
    	g.setColor(0, 0, 0);
        g.fillRoundRect(getWidth()-2-60-6,196, 66, 20+1, 18, 8);
        g.setColor(100,100,100);
        g.drawRoundRect(getWidth()-2-60-6,196, 66, 20+1, 18, 8);
        g.setColor(230,230,230);
        g.drawRoundRect(getWidth()-1-60-6,197, 64, 20-1, 18, 8);
        
        g.setColor(255,255,255);
        g.drawRGB(pixels, 0, 160, 9, 59+slideOffset, 160, 110, true);
        
        g.setColor(130,130,130);
        g.drawRoundRect(6,59+slideOffset,164, 110, 20, 20);
        g.setColor(230,230,230);
        g.drawRoundRect(9,61+slideOffset,158, 106, 20, 20);
        
        
        // Any nonzero confirmState greys OK, so it stays grey from the press onward.
        if(this.confirmState==0)
    	{
        g.setColor(255,255,255);
        }
        else
        {        	
        	g.setColor(100,100,100);
        }
    	g.drawString("OK",getWidth()-31 ,214, Graphics.BOTTOM|Graphics.HCENTER);
        
    	g.setColor(255,255,255);
    	g.drawImage(trackImages[Moto.getInstance().trackNumber-1], 16,93, Graphics.TOP|Graphics.LEFT);
    	if(Moto.getInstance().careerMode)
    	{
    		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
    		if(Moto.getInstance().trackNumber != 1)
    		{ 
		    	if(firstPaint)
		    	{
		    		if(Moto.getInstance().extraUnlocked)
		    		{
		    			// With extra content unlocked the description is texts[26], otherwise
		    			// texts[27]. Both wrap at 90 pixels in the small font and are drawn from x
		    			// 80, starting at y 90 and 12 pixels apart.
		    			wrappedLines = this.wrapText( texts[26], 90,
		    					Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));		    						
		    		}
		    		else
		    		{		    			
			    		wrappedLines = this.wrapText( texts[27], 90,
			    				Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
		    		}
			    	firstPaint = false;
		    	}			    	
		    	g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		    	// The title index counts down as the track number rises: track 2 reads texts[39]
		    	// and track 3 reads texts[38].
		    	g.drawString(texts[38+(3-Moto.getInstance().trackNumber)], getWidth()/2,70 ,Graphics.TOP|Graphics.HCENTER);
		    	g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
		    	for(int i=0;i<wrappedLines.length;i++){	    	
			    	g.drawString(wrappedLines[i], 80 , 90+i*12, Graphics.TOP|Graphics.LEFT);
		    	}
    		}
    		else
    		{
    			if(firstPaint)
    			{
    				// Track 1 in career mode uses texts[17] as its description; its title index
    				// works out to 38+2=40.
    				wrappedLines = this.wrapText(this.texts[17],90,Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
    				firstPaint = false;
    			}
    			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		    	g.drawString(texts[38+(3-Moto.getInstance().trackNumber)], getWidth()/2,70 ,Graphics.TOP|Graphics.HCENTER);
		    	g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
		    	for(int i=0;i<wrappedLines.length;i++)
		    	{
			    	g.drawString(wrappedLines[i], 80 , 90+i*12, Graphics.TOP|Graphics.LEFT);
		    	}    			
    		}
	    }
	  	else
	  	{
	  		// Outside career mode the description is texts[28] and the title is texts[1], whatever
	  		// the track.
	  		if(firstPaint)
	  		{
	  			wrappedLines = this.wrapText( texts[28], 90,
	  					Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
		    	firstPaint = false;
	  		}
	  		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
	    	g.drawString(texts[1], getWidth()/2,70 ,Graphics.TOP|Graphics.HCENTER);
	    	g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
	    	for(int i=0;i<wrappedLines.length;i++)
	    	{	    	
		    	g.drawString(wrappedLines[i], 80 , 90+i*12, Graphics.TOP|Graphics.LEFT);
	    	}
	  	}
    	
    	g.setColor(255,255,255);
    	// The bar is 15 pixels wide per unit of loadProgress, so 4 gives 60 pixels, outlined in
    	// black at the same size.
    	g.fillRect(25,150,Moto.getInstance().loadProgress*15,10);
    	g.setColor(0,0,0);
    	g.drawRect(25,150,Moto.getInstance().loadProgress*15,10);
    	frameCount++;
    	
    	// After a press sets 1, the next paint raises it to 2. The paint after that raises it to
    	// 3, and the one after that calls startLoading once and raises it to 4. From state 2
    	// onward, every paint calls startGame while loadFinished is true.
    	if(confirmState==3)
    	{
    		Moto.getInstance().startLoading();
    	}
    	if(Moto.getInstance().loadFinished && confirmState >= 2)
    	{
    		Moto.getInstance().startGame();
    	}
    	if(confirmState>0)
    	{
    		confirmState++;
    	}
    }

    public final void keyPressed(int key)
    {
    	if(key==-26 || key==KEY_NUM5 || key==-5 || key==-7)
    	{
    		// Only sets the count; loading and starting happen in paint. A later press sets it
    		// back to 1, so startLoading runs again when the count reaches 3.
    		confirmState=1;
    	}
    }
}
