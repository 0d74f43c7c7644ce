/*
 * Holds the state of one play session: level, score, lives, magic and decel counts, two walls and
 * a numeric state code that callers drive. One constructor resumes from a CoreGame snapshot and
 * the other starts fresh; both load high scores, lives and counts from Settings, and extractCore
 * builds the snapshot again. During play, reduceScore runs per block and refreshBlock counts
 * filled front-wall rows against linesLeft, then chooses failure, success or continuing, writing
 * lives and scores back to Settings. setLevel and resetGame repopulate the walls and restore score
 * and row timing, reapplying any decels already applied on the level.
 */
package uk.quabeno.game.objects;

import java.io.Serializable;
import java.util.ArrayList;

import uk.quabeno.game.data.Goal;
import uk.quabeno.game.data.MultiColourSpec;
import uk.quabeno.game.data.Settings;
import uk.quabeno.game.data.WallPopulator;

public class Game implements Serializable {
	
	//Game Types - perhaps they are not needed
	private final static int 	ROW_TYPE = 0;
	
	//Game States - KEEP THE TOP TWO AS 0 and 1 and keep STATES array up to date
	public  final static int 	LEVEL_IN_PROGRESS = 0;
	public  final static int 	LEVEL_FAILED = 1;
	public  final static int 	LEVEL_SUCCEEDED = 2;
	public  final static int 	GAME_FAILED = 3;
	public  final static int	LEVEL_REQUIRED = 4;
	public  final static int	LEVEL_SELECTED = 5;
	public  final static int	CHANGING_OPTIONS = 6;
	public  final static int	GAME_LOADING = 7;
	public  final static int	GAME_WAITING = 8;
	public  final static int	BUYING_MAGIC = 9;
	public  final static int	REMINDING = 10;
	public  final static int	SHOWING_HELP_1 = 11;
	public  final static int	SHOWING_HELP_2 = 12;
	public  final static int	SHOWING_HELP_3 = 13;
	public  final static int	SHOWING_HELP_4 = 14;
	public  final static int	SHOWING_HELP_5 = 15;
	public  final static int	LOADING_AFTER_MAGIC_PURCHASE = 16;
	public  final static int	LOADING_AFTER_FAILED_MAGIC_PURCHASE = 17;
	public  final static int	LOADING_AFTER_HEARTS_PURCHASE = 18;
	public  final static int	LOADING_AFTER_FAILED_HEARTS_PURCHASE = 19;
	public  final static int	SHOWING_ALERT_ONE = 20;
	public  final static int	SHOWING_ALERT_TWO = 21;
	public  final static int	PROCESSING = 22;
	public  final static int	SELECTING_MAGIC = 23;	
	public  final static int	BUYING_DECEL =  24;	
	public  final static int	LOADING_AFTER_DECEL_PURCHASE = 25;
	public  final static int	LOADING_AFTER_FAILED_DECEL_PURCHASE = 26;
	public  final static int	SELECTING_DECEL = 27;

	
	public final static int	HEARTS_PURCHASE_TYPE = 1;
	public final static int	MAGIC_PURCHASE_TYPE = 2;
	public final static int	DECEL_PURCHASE_TYPE = 3;

	
	private final static String TAG = "Game";
	
	/**
	 * Entry i is the display label for state code i, so the order must follow the numbering of the
	 * constants above.
	 */
	public  final static String[] STATES = {"In Progress", "Failed", "Succeeded", "Game Failed", "Level Required", "Level Selected",
		"Options", "Loading", "Waiting", "Buying Magic", "Reminding",  "Help 1",  "Help 2",  "Help 3",  "Help 4", "Help 5",  "After Magic Purchase",
		"After FAILED Magic Purpose", "After Hearts Purchase", "After FAILED Hearts Purchase" , "Alert 1", "Alert 2", "Processing" };
	
	/**
	 * Both constructors set this false and nothing else in this class writes it.
	 */
	public boolean stateJustChanged;
	
	private int score;
	private int highScore;
	private int level;
	private ArrayList<Integer> highScores;
	private int totalScore;
	private int bonus;
	private int purchaseType; //used to pass extra message
	private int gameType;
	private int decelsApplied;
	/**
	 * Stamped only when setGameState moves into LEVEL_IN_PROGRESS from another state; the success
	 * bonus is measured from it.
	 */
	private long timeLevelBegun;
	/**
	 * Starts at the goal's line count and drops by one per filled row; reaching zero or below
	 * without the goal satisfied counts as a failure.
	 */
	private int linesLeft;
	private int lives;
	private int magic;
	private int decels;
	private Wall[] walls;
	private int blockCount;
	private int state;
	/**
	 * A single slot, so a second save before a rollback overwrites the first.
	 */
	private int savedState;
	/**
	 * Base 0.5, divided by 10 on high-speed levels and multiplied by DECEL_FACTOR for each decel
	 * applied.
	 */
	private float interRowTime;
	private Goal currentGoal;
	private int counter = 0;
	private volatile Settings settings;
	private int highestCompletedLevel;
	
	/**
	 * Levels run 0 to 59, and atLastLevel is true from 59 on.
	 */
	public static final int MAX_LEVEL = 60-1;
	/**
	 * Starting score for each level, which reduceScore lowers to a floor of 100.
	 */
	private static final int TOP_SCORE = 5000; 
	private static final float DECEL_FACTOR = 1.5f;
	
	/**
	 * Resume path: if stored high scores exist, level becomes the last index of that list and
	 * overrides the snapshot's level, so 4 stored scores give level 3.
	 */
	public Game(CoreGame coreGame, Settings settings) {
		this.settings = settings;
		level = coreGame.getLevel();
		if (highScores == null){
			highScores = settings.getHighScores();
		}
		if (highScores.size() > 0 ){
			level = highScores.size() - 1 ;
			highScore = highScores.get(level);
		} else {
			// With no stored scores, an entry of 0 for the current level is written and persisted,
			// so later lookups by level find it.
			settings.setHighScore(level, 0);
			settings.save();
		}
		score = coreGame.getScore();  //resume support
		linesLeft = coreGame.getLinesLeft();
		interRowTime = coreGame.getInterRowTime();
		savedState = coreGame.getSavedState();
		blockCount = 0;  
		walls = new Wall[2];
		CoreWall[] coreWalls = coreGame.getCoreWalls();
		walls[0] = new Wall(coreWalls[0], settings);
		walls[1] = new Wall(coreWalls[1], settings);
		currentGoal = Goal.getGoal(level);
		lives = settings.getLives();
		highestCompletedLevel = settings.getHighestCompletedLevel();
		magic = settings.getMagic();
		decels = settings.getDecels();
		counter = 0;
		stateJustChanged = false;
		// A positive wait time in settings starts the game in GAME_WAITING; otherwise state keeps
		// the int default 0, which is LEVEL_IN_PROGRESS.
		if (settings.getMillisLeft() > 0) {
			state = GAME_WAITING;
		} 
		
	}
	
	public Game(Settings settings) {
		this.settings = settings;
		level = 0;
		if (highScores == null){
			highScores = settings.getHighScores();
		}
		if (highScores.size() > 0 ){
			level = highScores.size() - 1 ;
			highScore = highScores.get(level);
		} else {
			settings.setHighScore(level, 0);
			settings.save();
		}
		score = TOP_SCORE;
		blockCount = 0;  // no. of blocks before levels start to decrement
		// Slots are left null so resetGame below builds new walls instead of clearing old ones.
		walls = new Wall[2];
		currentGoal = Goal.getGoal(level);
		lives = settings.getLives();
		highestCompletedLevel = settings.getHighestCompletedLevel();
		decelsApplied = 0;
		// Overwrites score with TOP_SCORE again and sets linesLeft from the current goal.
		resetGame();  
		magic = settings.getMagic();
		decels = settings.getDecels();
		counter = 0;
		stateJustChanged = false;
		if (settings.getMillisLeft() > 0) {
			state = GAME_WAITING;
		} 
		
		
	}
	
	/**
	 * Inverse of the resume constructor: captures level, score, lines left, state, saved state and
	 * row timing together with each wall's core.
	 */
	public CoreGame extractCore(){
		CoreGame coreGame = new CoreGame(level, score, linesLeft, 0, state, savedState, interRowTime);
		CoreWall[] coreWalls = new CoreWall[2];
		coreWalls[0] = walls[0].extractCore();
		coreWalls[1] = walls[1].extractCore();	
		coreGame.setWalls(coreWalls);
		return coreGame;
	}
	
	/**
	 * Step table by level, for example level 12 falls in the under-20 band and returns 190.
	 */
	private int getDecrement() {
		int decrement = 200;   // default for simple levels up to 5
		if (level < 5){
			decrement = 200;		
		} else if (level < 10){
			decrement = 195;
		} else if (level < 20){
			decrement = 190;
		} else if (level < 40){
			decrement = 180;
		} else if (level < 60){
			decrement = 170;
		} else if (level < 80){
			decrement = 160;
		} else if (level < 120){
			decrement = 150;
		} else if (level < 160){
			decrement = 140;
		} else if (level < 200){
			decrement = 130;
		} else if (level < 250){
			decrement = 120;
		} else if (level < 300){
			decrement = 110;
		} else if (level < 380){
			decrement = 100;
		} else if (level < 490){
			decrement = 90;
		} else if (level < 600){
			decrement = 80;
		} else if (level < 800){
			decrement = 70;
		} else if (level < 1000){
			decrement = 60;
		} else {
			decrement = 50;
		}
		return decrement;
	}
	
	
	public void setPurchaseType(int purchaseType){
		this.purchaseType = purchaseType;
	}
	
	public int getPurchaseType(){
		return purchaseType;
	}
	
	public boolean atLastLevel(){
		return level >= MAX_LEVEL;
	}
	
	public int getMaxLevel(){
		return MAX_LEVEL;
	}
	
	public int getMaxLevelsPage(){
		return 2;
	}
	
	public Settings  getSettings(){
		return settings;
	}
	
	/**
	 * The first getDecrementingLimit blocks are free; with a limit of 10 on level 7, the 11th call
	 * takes 5000 to 4805, and the score never drops below 100.
	 */
	public void reduceScore(){
		blockCount++;
		if (blockCount > currentGoal.getDecrementingLimit()){
			score = score - getDecrement();
			if (score < 100){
				score = 100;
			}
		}
	}
	
	public MultiColourSpec multiColourSpec() {
		return currentGoal.getMultiColourSpec();		
	}
	
	public void upLevel() {
		setLevel(level + 1);			
	}	
	
	/**
	 * Must be paired with optionsSet, which restores the state saved here.
	 */
	public void settingOptions() {
		saveState();
		state = CHANGING_OPTIONS;		
	}	
	
	public void optionsSet() {
		rollBackState();
		settings.save();
	}	
	
	/**
	 * Zeroes decelsApplied before resetGame so no slowdown from the previous level carries over; a
	 * level with no stored high score gets 0 recorded in settings.
	 */
	public void setLevel(int level) {
		this.level = level;
		state = LEVEL_SELECTED;
		currentGoal = Goal.getGoal(level);
		highScore = 0;
		if (highScores.size() > level){
			highScore = highScores.get(level);
		}else{
			settings.setHighScore(level, highScore);
			settings.save();
		}
		decelsApplied = 0;  //make sure it is a clean start
		resetGame();
	}
	
	/**
	 * The first call creates the walls, the first marked front; later calls clear and refill them
	 * through WallPopulator for the current level.
	 */
	public void resetGame(){
		if (walls[0] == null){
			walls[0] = new Wall(true, settings);
			walls[1] = new Wall(false, settings);
		} else {
			walls[0].clear();
			walls[1].clear();  //walls exist we are just clearing them
			displayWalls();
		}
		WallPopulator.populate(walls, level);	
		
		interRowTime = 0.5f;
		
		if (Goal.isHighSpeedLevel(level)){
			interRowTime = interRowTime/10;
		}
		
		// Rebuilds the slowdown from the decel count, so after a reset the walls fall at the
		// decelerated rate again.
		if (decelsApplied > 0){
			applyDecels();
		}
		
		score = TOP_SCORE;
		blockCount = 0;  
		gameType = ROW_TYPE;
		initBlocks();
	}
	
	/**
	 * On a high-speed level the first decel resets timing to 0.5 instead of multiplying 0.05 by
	 * 1.5.
	 */
	private void applyFirstDecel() {
		if (Goal.isHighSpeedLevel(level)){
			interRowTime = 0.5f; // speed levels jump straight back to the normal rate
		} else {
			interRowTime = interRowTime * DECEL_FACTOR;
		}
	}
	/**
	 * Two decels on a normal level give 0.5 × 1.5 × 1.5 = 1.125; on a high-speed level they give
	 * 0.5 × 1.5 = 0.75.
	 */
	private void applyDecels() {
		applyFirstDecel();
		if (decelsApplied > 1){
			for (int i = 0; i < decelsApplied -1; i++){
				interRowTime = interRowTime * DECEL_FACTOR;
			}	
		}
	}
	
	/**
	 * Rows print from 9 down to 0 across 10 columns, with the front wall on the left and the back
	 * wall on the right, so both cell grids must be at least 10 by 10.
	 */
	public void displayWalls(){ //builds a text picture of both walls
		Wall f;
		Wall b;
		if (walls[0].isFront()){
			f = walls[0];
			b = walls[1];
		} else {
			f = walls[1];
			b = walls[0];
		}
		Cell[][] fc = f.getCells();
		Cell[][] bc = b.getCells();
		StringBuffer bu = new StringBuffer();
		bu.append("Front = ").append(f.getId()).append(" Back = ").append(b.getId()).append("\n");
		for (int r = 9; r >= 0; r--){
			bu.append("|");
			for (int c = 0;c < 10; c++){
				Cell cell = fc[r][c];
				if (cell != null){
					bu.append(" *");
				} else {
					bu.append("  ");
				}
			}
			bu.append("|");
			bu.append(" |");
			for (int c = 0;c < 10; c++){
				Cell cell = bc[r][c];
				if (cell != null){
					bu.append(" *");
				} else {
					bu.append("  ");
				}
			}
			bu.append("|\n");
		}	
	}
	
	/**
	 * Only a change into LEVEL_IN_PROGRESS from another state restarts the level timer and clears
	 * the bonus. setGameStateWithSave and setLevelInProgress leave both untouched.
	 */
	public void setGameState(int state){
		int oldState = this.state;
		this.state = state;
		if ((state == LEVEL_IN_PROGRESS) && (oldState != LEVEL_IN_PROGRESS)){
			timeLevelBegun = System.currentTimeMillis();
			bonus = 0;
		}
	}
	
	public void setGameStateWithSave(int state){
		saveState();
		this.state = state;
	}
	
	private void saveState(){
		this.savedState = this.state;
	}
	
	public void rollBackState(){
		state = savedState;
	}
	
	public void setLevelInProgress() {
		this.state = LEVEL_IN_PROGRESS;
	}	
	
	public int getHighestCompletedLevel(){
		return highestCompletedLevel;
	}
	
	public int getLinesRequired(){
		return currentGoal.getLines();
	}
	
	public Goal getCurrentGoal(){
		return currentGoal;
	}
	
	private void initBlocks(){
		linesLeft = getLinesRequired();
	}
	
	public int getDecels(){
		return decels;
	}
	
	/**
	 * Settings holds the count, and the local field is re-read from it after each change; addMagic
	 * works the same way.
	 */
	public void addDecels(int decelAddition){
		settings.addDecels(decelAddition);
		decels = settings.getDecels();
	}

	public int getMagic(){
		return magic;
	}
	
	public void addMagic(int magicAddition){
		settings.addMagic(magicAddition);
		magic = settings.getMagic();
	}
	
	/**
	 * Spends one magic charge through settings when any remain, and otherwise does nothing.
	 */
	public void swapMagic(int colour){
		if (magic > 0){
			settings.addMagic(-1);
			magic = settings.getMagic();
		}
		
	}
	public int getGameState() {
		return state;
	}
		
	private void calculateScore(Wall frontWall){
		if (gameType == ROW_TYPE) {
			calculateRowTypeScore(frontWall);
		}
	}
	
	private int calculateGameState(){
		Wall frontWall = getFrontWall();
		if (gameType == ROW_TYPE) {
			state = checkRowTypeState(frontWall);
		}
		return state;
	}
	
	/**
	 * Records and persists only when totalScore beats the stored high score for this level.
	 */
	private void setHighScore(){
		if (totalScore > highScore){
			highScore = totalScore;
			settings.setHighScore(level, highScore);
			settings.save();
		}
	}
	
	/**
	 * Content in row 15 of the front wall ends the level, but only while it is in progress, so
	 * repeated calls after a failure take no further lives. On success the bonus is one point per
	 * half second left of 240000 ms; at 100 s in, that is 140000 / 500 = 280 points. Running out
	 * of lives sets GAME_FAILED and resets the walls.
	 */
	private int checkRowTypeState(Wall frontWall) {
		if (frontWall.hasRowContent(15)) {
			if (state == LEVEL_IN_PROGRESS){
				state = LEVEL_FAILED;
				lives--;
				decelsApplied = 0;  //reset next speed 
				if (lives == 0){
					state = GAME_FAILED; 
					resetGame(); //ready for another life
				}
			}
		} else {
			if (currentGoal.satisfied(walls)){
				state = LEVEL_SUCCEEDED;
				totalScore = score;
				//working out timer from levels start
				long millisInLevel = System.currentTimeMillis() - timeLevelBegun;
				long millisRemaining = 240000 - millisInLevel; //4 mins in millisec
				bonus = (int) (millisRemaining / 500);  //1 for every half second
				if (bonus > 0){
					totalScore = totalScore + bonus;
				}
				setHighScore();
				lives = 3;//give another 3 lives as reward
				// The first completion of a level also seeds a 0 high score for the next level, so
				// it appears in the stored list.
				if (level > highestCompletedLevel){
					highestCompletedLevel = level;
					settings.setHighestCompletedLevel(highestCompletedLevel);
					settings.setHighScore(level + 1, 0); //one higher so it will store 
					//if needed replaces previous values
				}
			} else {
				if (linesLeft <= 0){
					state = LEVEL_FAILED;
					lives--;
					if (lives == 0){
						state = GAME_FAILED;
						resetGame(); //ready for another life
					}
				} 
			}
		}
		// Lives are persisted on every call, whatever the outcome.
		settings.setLives(lives);
		settings.save();
		return state;
	}
	
	/**
	 * Returns null if neither wall is marked front.
	 */
	public Wall getFrontWall(){
		Wall frontWall = null;
		for (Wall wall : walls) {
			if (wall.isFront()) {
				frontWall = wall;
				break;
			}
		}
		return frontWall;
	}
	

	
	/**
	 * Each filled row takes one from linesLeft and is handed to the wall's removed-row list.
	 */
	private void calculateRowTypeScore(Wall frontWall) {
		ArrayList<Integer> filledRowIndexes = frontWall.getFilledRowIndexes();
		for (Integer row : filledRowIndexes) {
			linesLeft--;
			frontWall.addRemovedRow(row);
		}
	}
	
	public int getLinesLeft() {
		return linesLeft;
	}
	
	public int getLives(){
		return lives;
	}
	
	public void setLives(int lives){
		this.lives = lives;
	}
	
	public int getScore() {
		return score;
	}
	
	public int getHighScore() {
		return highScore;
	}
	
	/**
	 * Throws IndexOutOfBoundsException for a level beyond the stored list.
	 */
	public int getHighScore(int level) {
		return highScores.get(level);
	}
	
	
	public int[] getHighScoreDigits() {
		return getDigits(highScore);
	}
	
	public String getHighScoreString() {
		return String.valueOf(highScore);
	}
	
	public int getLevel() {
		return level;
	}
	
	public int[] getLevelDigits() {
		return getDigits(level);
	}
	
	public int[] getScoreDigits() {
		return getDigits(score);
	}
	
	public String getTotalScoreString() {
		return String.valueOf(totalScore);
	}
	
	public String getScoreString() {
		return String.valueOf(score);
	}
	
	public String getBonusString() {
		return String.valueOf(bonus);
	}
	
	/**
	 * getDigits returns an empty array for zero or negative values, so this pads the result to a
	 * single 0.
	 */
	public int[] getLinesLeftDigits() {
		int[] digs = getDigits(linesLeft);
		if (digs.length == 0){
			digs = new int[] {0}; // show a zero when no lines are left
		}
		return digs;
	}
	
	public String getLinesLeftString() {
		return String.valueOf(linesLeft);
	}
	
	
	/**
	 * Peels digits least significant first, then reverses them, so 305 gives [3, 0, 5].
	 */
	public int[] getDigits(int value){
		ArrayList<Integer> temp = new ArrayList<Integer>();
		int tempscore = value;
		int d;
		while  (tempscore > 0){
			d = tempscore % 10;
			temp.add(Integer.valueOf(d));
			tempscore = tempscore / 10;
		}
		int len = temp.size();
		int[] result = new int[len];
		for (int i = 0; i < len; i++){
			result[i] = temp.get(len - i - 1).intValue();
		}
		return result;
	}
	
	public Wall[] getWalls() {
		return walls;
	}
	
	/**
	 * Lengthens the interval by DECEL_FACTOR and spends one decel from the local count and from
	 * settings. It also counts the decel in decelsApplied so resets can rebuild it; on a
	 * high-speed level below 0.5 it jumps to 0.5 instead of multiplying.
	 */
	public void reduceInterRowTime(){
		decelsApplied++;  //for resume scenarios
		decels--;
		settings.addDecels(-1);
		if (Goal.isHighSpeedLevel(level)){  //special for speed levels
			if (interRowTime < 0.5f){
				interRowTime = 0.5f;
			} else {
				interRowTime = interRowTime * DECEL_FACTOR;   //on this occation we are multiplying
			}
		} else {
			interRowTime = interRowTime * DECEL_FACTOR;   //on this occation we are multiplying
		}
	}
	
	public void halveInterRowTime(){
		interRowTime = interRowTime / 2;   
	}
	
	/**
	 * Recomputes the same timing as resetGame, which undoes any halving while keeping the decels
	 * applied.
	 */
	public void resetInterRowTime(){
		interRowTime = 0.5f;
		if (Goal.isHighSpeedLevel(level)){
			interRowTime = interRowTime/10;
		}
		if (decelsApplied > 0){
			applyDecels();
		}
	}
	
	public float getInterRowTime() {
		return interRowTime;
	}
	
	/**
	 * Scoring runs first so that linesLeft reflects rows just filled before the state check reads
	 * it.
	 */
	public void refreshBlock() {
		calculateScore();
		calculateGameState();
		counter = counter + 1;
	}
	
	private void calculateScore() {
		Wall frontWall = getFrontWall();
		calculateScore(frontWall);
	}
	public String getGoalDescription(){
		return currentGoal.getDescription();
	}
	
	public String toString(){
		return "Game score " + score + " highscore " + highScore + " level " + level +
				" state " + state + " lives " + lives + " magic " + magic;
	}
}
