/*
 * Wraps one MediaPlayer for background music: createPlayers picks a track by game state,
 * loadBackgroundPlayer sets the volume and starts it looping, stopPlayers pauses it, and
 * closePlayers stops and releases it. Failures while creating or starting are kept in excep and
 * str. The static playMusic gates both starting and pausing.
 */
package seas.TheJarsII;

import android.media.MediaPlayer;

public class AudioManager {
   


    /**
     * MainCanvas also checks this before it resumes music after a pause or after loading.
     */
    public static boolean playMusic = true;
  
  
	/**
	 * Passed to setVolume as the left and right volumes; at their initial 0.0f the music plays at
	 * zero volume.
	 */
	protected static float volumeLevel1   = 0.0f;
    protected static float volumeLevel2   = 0.0f;
    public static boolean  playBackground = false;
    
    
      public int gameState;
	 MediaPlayer backgroundPlayer  = null;

	
    public String str="No Exception";
    public boolean excep=false; 
    public void createPlayers(int gameState)
    {
        try{
            this.gameState = gameState;
			// Only states 1 and 2 create a player; any other value keeps the previous one.
			if(gameState ==1)
			{
				backgroundPlayer  = MediaPlayer.create(Global.mainCanvas.getContext(), R.raw.menubg);
	    	}

	    	if(gameState == 2){
	
				backgroundPlayer  = MediaPlayer.create(Global.mainCanvas.getContext(), R.raw.gamebg);
    		}			
		 }catch(Exception e){
			excep=true;
			str=e.toString();
			e.printStackTrace();
		 }
    }
    
    public void closePlayers()
    {
        try{
            if(backgroundPlayer!=null)
            {
            	if(backgroundPlayer.isPlaying())
            	{
            		backgroundPlayer.stop();
            	}
                backgroundPlayer.release();
            }
        }catch(Exception e){}
    }
    
    
    public void stopPlayers()
    {
        try{
            if(backgroundPlayer!=null)
            {
            	// Pausing rather than stopping lets a later start resume the same track.
            	if(playMusic)
            	{
                    if(backgroundPlayer.isPlaying())
                    {
                    	backgroundPlayer.pause();
                    }
                   
            	}
            }
        }catch(Exception e){
        	e.printStackTrace();
        	
        }
    }

   
    
    public void loadBackgroundPlayer()
    {
		
		try{
	        if(backgroundPlayer!=null) {
	            if(playMusic){ 
		 			backgroundPlayer.setVolume(volumeLevel1, volumeLevel2);
		 			backgroundPlayer.start();
		 			backgroundPlayer.setLooping(true);
	            }
	         }
	    }catch(Exception e){
	    	excep=true;
	    	str=e.toString();
	    	e.printStackTrace();
	    }        
	 }
   
	    public void nullObjects()
	    {
	      backgroundPlayer  = null;
	  }
    
}
