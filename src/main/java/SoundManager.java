/*
 * Plays MIDI clips from soundFiles through one static Player shared by every instance. Each playX
 * method records its index in requestedSound; if that clip is the one last loaded it is started
 * again, and reloaded only if the player was released, otherwise stopSound releases the old player
 * before loadSound creates, realizes and prefetches the new one and play starts it. soundEnabled
 * gates all playback, and the constructor and reset set queued to 0.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundManager
{
    final static int playDelay = 10; 
    boolean muted = false;
    static int priority = 6;
    static boolean soundEnabled = true;
    static Player player = null;
    /**
     * loadSound uses lock's class to open the clip resources.
     */
    static Object lock = new Object();
    static int queued = 0;
    /**
     * currentSound is the index of the clip last loaded, or -1 after stopSound; requestedSound is
     * the index last asked for.
     */
    static int currentSound = -1;
    static int requestedSound = -1;
    
    
   
        
    
    static String[] soundFiles =
    {
        "/sounds/over.mid",
        "/sounds/pass.mid",
        "/sounds/move.mid",
        "/sounds/touchorgan.mid",
        "/sounds/openbridge.mid",
        "/sounds/touyun1.mid",
        "/sounds/sep.mid",
        "/sounds/cuowu.mid",
        "/sounds/logo.mid"
    };
    /**
     * Parallel to soundFiles, one MIME type per index.
     */
    static String[] mimeTypes =
    {
        "audio/midi",
        "audio/midi",
        "audio/midi",
        "audio/midi",
        "audio/midi",
        "audio/midi",
        "audio/midi",
        "audio/midi",
        "audio/midi"
    };

    
    
    public SoundManager()
    {
       resetQueue();
    }
    
    private void resetQueue()
    {
        queued = 0;
    }
    
    public void reset()
    {
        resetQueue();
    }
    
    
    /**
     * currentSound is set before the try, so after a failed load it still names the clip; the
     * exception is swallowed and player keeps whatever value it had.
     */
    public static void loadSound(int soundID)
    {
        currentSound = soundID;
       
        
        try
        {
            player = Manager.createPlayer(
                        lock.getClass().getResourceAsStream(soundFiles[soundID]), mimeTypes[soundID]);                        
            // Realizing and prefetching here acquires the media resources ahead of time, so start
            // in play has less to do.
            player.realize();
            player.prefetch();

            // The volume goes to level 100, the top of the range, only when the player offers a
            // VolumeControl.
            VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");

            if(vc != null)
                vc.setLevel(100);
        }
        catch (Exception ex)
        {
        }
        
       
    
    }
    
   
    /**
     * Starts the shared player with loop as its loop count; a null player, as after a failed load,
     * throws NullPointerException, which is caught and printed.
     */
    public void play(int loop)
    {
        if(soundEnabled)
        {
            try
            {
                // setLoopCount throws in either state, so it is skipped there.
                if (player.getState() != Player.STARTED && player.getState() != Player.CLOSED)
                {
                    player.setLoopCount(loop);
                }
                player.start();
                
            }
            catch (Exception ex)
            {
                System.out.println("error in play"+ex);
            }
        } 
    
    }
    
    
  
    
    public void idle()
    {
        
    }
    
    /**
     * Plays clip 0; the other playX methods below take the same steps with their own index.
     */
    public void playOver()
    {
        requestedSound = 0;
       
        if(soundEnabled)
        {
            
            // For the same clip, a player still in STARTED keeps playing, since setLoopCount is
            // skipped and start returns at once.
            if(currentSound == requestedSound)
            {
               if(player != null)
               play(1);
               else
               {
                 loadSound(0);
                 play(1); 
               }
                
            }
            else
            {
                 // The previous player is closed before the new one replaces it.
                 stopSound();
                 loadSound(0);
                 play(1);
            
            }
        }
    }
    
    /**
     * Same steps as playOver, for clip 8.
     */
    public void playLogo()
    {
        requestedSound = 8;
       
        if(soundEnabled)
        {
            
            if(currentSound == requestedSound)
            {
               if(player != null)
               play(1);
               else
               {
                 loadSound(8);
                 play(1); 
               }
                
            }
            else
            {
                 stopSound();
                 loadSound(8);
                 play(1);
            
            }
        }
    }

    /**
     * Same steps as playOver, for clip 2.
     */
    public void playMove()
    {
        requestedSound = 2;
       
        if(soundEnabled)
        {
            
            if(currentSound == requestedSound)
            {
               if(player != null)
               play(1);
               else
               {
                 loadSound(2);
                 play(1); 
               }
                
            }
            else
            {
                 stopSound();
                 loadSound(2);
                 play(1);
            
            }
        }
    }


    /**
     * Same steps as playOver, for clip 1.
     */
    public void playPass()
    {
        requestedSound = 1;
       
        if(soundEnabled)
        {
            
            if(currentSound == requestedSound)
            {
               if(player != null)
               play(1);
               else
               {
                 loadSound(1);
                 play(1); 
               }
                
            }
            else
            {
                 stopSound();
                 loadSound(1);
                 play(1);
            
            }
        }
    }


    /**
     * Same steps as playOver, for clip 3.
     */
    public void playTouch()
    {
        requestedSound = 3;
       
        if(soundEnabled)
        {
            
            if(currentSound == requestedSound)
            {
               if(player != null)
               play(1);
               else
               {
                 loadSound(3);
                 play(1); 
               }
                
            }
            else
            {
                 stopSound();
                 loadSound(3);
                 play(1);
            
            }
        }
    }






    /**
     * Same steps as playOver, for clip 4.
     */
    public void playOpenBridge()
    {
        requestedSound = 4;
       
        if(soundEnabled)
        {
            
            if(currentSound == requestedSound)
            {
               if(player != null)
               play(1);
               else
               {
                 loadSound(4);
                 play(1); 
               }
                
            }
            else
            {
                 stopSound();
                 loadSound(4);
                 play(1);
            
            }
        }
    }



    /**
     * Same steps as playOver, for clip 6.
     */
    public void playSplit()
    {
        requestedSound = 6;
       
        if(soundEnabled)
        {
            
            if(currentSound == requestedSound)
            {
               if(player != null)
               play(1);
               else
               {
                 loadSound(6);
                 play(1); 
               }
                
            }
            else
            {
                 stopSound();
                 loadSound(6);
                 play(1);
            
            }
        }
    }


    /**
     * Same steps as playOver, for clip 7.
     */
    public void playError()
    {
        requestedSound = 7;
       
        if(soundEnabled)
        {
            
            if(currentSound == requestedSound)
            {
               if(player != null)
               play(1);
               else
               {
                 loadSound(7);
                 play(1); 
               }
                
            }
            else
            {
                 stopSound();
                 loadSound(7);
                 play(1);
            
            }
        }
    }







/**
 * Releases the shared player through stop, deallocate and close and then sets it to null. Both
 * indices go to -1 before that, even if releasing throws, so the next playX call takes the load
 * path.
 */
public static void stopSound()
{
    if(player != null)
    {
        currentSound = -1;
        requestedSound = -1;
      try
      {
         player.stop();
         player.deallocate();
         player.close();
         player = null;
      }
      catch(Exception ex)
      {
         System.out.println(ex.toString());
      }
    }
}
}
