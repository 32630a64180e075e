/*
 * Shows a pause screen that SuDoKu3D's main loop brings forward while titlePending is set, with
 * two red-font strings on grey. Pressing the star key clears titlePending and sets screenChanged,
 * so the loop puts its current screen back in front. It then calls startMusic to start every
 * player that SoundManager has loaded.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;

public final class TitleCanvas extends Canvas
{

	 // Display dimensions
	  private int width;
	  private int height;
	  
	  public TitleCanvas()
	  {
	   	// Initialize dimensions when Canvas first created
	   	this.setFullScreenMode(true);
	   	width = this.getWidth();
	  	height = this.getHeight();
	  }
	  
	  // Called when display dimensions changed
	  public final void sizeChanged(int w,int h)
	  {
	   	width = w;
	   	height = h;
	  }

	 
	     
	  // Required override for a Canvas
	  public final void paint(Graphics g)
	  {	
	  	// Blank screen
	   	g.setClip(0,0,width,height);
	   	g.setColor(0x555555);
                g.fillRect(0,0,this.getWidth(),
	      	this.getHeight());
	   	g.setColor(255, 255, 255);
	    
                // Each string is centred from its GlyphMetrics width with a small rightward nudge;
                // the first sits 20 pixels above the second, which is at half the height.
                BoardScene.redFont.drawString(g,29,
		(width>>1)-(GlyphMetrics.stringWidth(29)>>1) +5, 
		(height>>1)-20);

                BoardScene.redFont.drawString(g,30,
		(width>>1)-(GlyphMetrics.stringWidth(30)>>1)   +13, 
		(height>>1));

	 }

	 /**
	     * Starts every sound player that is loaded.
	     */
	    private static void startMusic() {
	    	// Each player has its own try block, so a MediaException from one still lets the rest
	    	// start; any non-null player is started, whether or not it was playing before the
	    	// pause.
	    	try {
	    		if (SoundManager.backgroundPlayer!= null)
                        {
                            SoundManager.backgroundPlayer.start();
                        }
	}catch (MediaException me) {
	    		
	    		System.err.println(me);
	    	}
	    	
	    	try {
    		if (SoundManager.cubefallPlayer != null)
                {
                    SoundManager.cubefallPlayer.start();
                }
    	}catch (MediaException me) {
    		
    		System.err.println(me);
    	}
	    	try {
    		if (SoundManager.wrongPlayer != null)
                
                {
                    SoundManager.wrongPlayer.start();
                }
    	}catch (MediaException me) {
    		
    		System.err.println(me);
    	}
	    	try {
    		if (SoundManager.rotatePlayer != null)
                {
                    SoundManager.rotatePlayer.start();
                }
    	}catch (MediaException me) {
    		
    		System.err.println(me);
    	}
	    	try {
	    		if (SoundManager.rightPlayer != null)
	         {
                    SoundManager.rightPlayer.start();
                }
	    	}catch (MediaException me) {
	    		
	    		System.err.println(me);
	    	}
                try {
	    		if (SoundManager.congratsPlayer != null)
	         {
	            SoundManager.congratsPlayer.start();
	         }
	    	}catch (MediaException me) {
	    		
	    		System.err.println(me);
	    	}

	    }
	    
	    // Called when key pressed
	  
	  public final void keyPressed(int keyCode)
	  {
	    switch (keyCode)
	    {
		    // Only the star key resumes play; every other key is ignored.
		    case Canvas.KEY_STAR:
                           SuDoKu3D.titlePending = false;
                           //Indicate that the screen should be updated
                           SuDoKu3D.screenChanged = true;
                           startMusic();
	                   break;
	    } 
	  }
          
  	  
}
