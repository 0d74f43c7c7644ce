package uk.quabeno.game.data;

/**
 * Per-level record of completion, best score and up to five recent high scores.
 */
public class Level {

    private int           id,
                          highScore;
    private boolean       completed;

    private int[]         recentHighs;

    public Level(int id) {
        this.id = id;
        completed =false;
        // Room for the five most recent high scores
        recentHighs = new int[5];
    }

    public boolean isCompleted() { return completed; }
    public void setCompleted(boolean completed) { this.completed = completed; }

    public int getHighScore() { return highScore; }
    public void setHighScore(int highScore) { this.highScore = highScore; }

    // Get the array of recent high scores
    public int[] getRecentHighs() { return recentHighs; }
    // Set the array of recent high scores
    public void setRecentHighs(int[] recentHighs) { this.recentHighs = recentHighs; }
    // Set one recent high score of the array of recent high scores
    public void setRecentHigh(int index, int highScore) {
        // Indexes outside 0 to 4 are ignored rather than throwing.
        if ( index > -1 && index < 5) { recentHighs[index] = highScore; }
    }

    public int getId() { return id; }

}
