package uk.quabeno.game.util;

/**
 * Plays the game's sound effects and theme. The play methods do nothing while disabled. The theme
 * must be set before setEnabled, stopTheme or isThemePlaying is called.
 */
public class DJ {
	private static final String TAG = "DJ";

	private boolean enabled = false;
	
	private Sound failedSound;
	private Sound succeededSound;
	private Sound flooredSound;
	private Sound burnSound;
	private boolean burnOn = true;

	
	private Music theme;
	
	/**
	 * playTheme sets this to 0 and stopTheme sets it to the stop time; getPausedInterval measures
	 * from it.
	 */
	private long themePausedTime;
	
	public void playTheme(){
		if(enabled){
			theme.play();
			themePausedTime = 0l;
		}
	}

	/**
	 * This does not check enabled, so it stops the theme even while disabled. The stop time is
	 * recorded only if the theme was playing.
	 */
	public void stopTheme(){
		if(theme.isPlaying()){
			theme.stop();
			themePausedTime = System.currentTimeMillis();
		}
	}
	
	public long getPausedInterval(){
		return System.currentTimeMillis() - themePausedTime;
	}

	public boolean isThemePlaying(){
		return  ! theme.isStopped();
	}
	
	/**
	 * Stores the flag rather than stopping anything. When false, playBurn stays silent.
	 */
	public void stopBurn(boolean burnOn){
		this.burnOn = burnOn;
	}
	
	public void playBurn(){
		if(enabled && burnOn){
			// All effects play at half volume.
			burnSound.play(0.5f);
		}
	}
	
	public void playFailed(){
		if(enabled){
			failedSound.play(0.5f);
		}
	}
	
	public void playFloored(){
		if(enabled){
			flooredSound.play(0.5f);
		}
	}
	
	public void playSucceeded(){
		if(enabled){
			succeededSound.play(0.5f);
		}
	}


	/**
	 * @param failedSound the failedSound to set
	 */
	public void setFailedSound(Sound failedSound) {
		this.failedSound = failedSound;
	}


	/**
	 * @param succeededSound the succeededSound to set
	 */
	public void setSucceededSound(Sound succeededSound) {
		this.succeededSound = succeededSound;
	}


	/**
	 * @param flooredSound the flooredSound to set
	 */
	public void setFlooredSound(Sound flooredSound) {
		this.flooredSound = flooredSound;
	}


	/**
	 * @param burnSound the burnSound to set
	 */
	public void setBurnSound(Sound burnSound) {
		this.burnSound = burnSound;
	}


	/**
	 * @param theme the theme to set
	 */
	public void setTheme(Music theme) {
		this.theme = theme;
	}


	/**
	 * @param enabled the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		// Starts or stops the theme immediately, without calling playTheme or stopTheme, so
		// themePausedTime is left unchanged.
		this.enabled = enabled;
		if(!enabled){
			theme.stop();
		}else{
			theme.play();
		}
	}	
	
}
