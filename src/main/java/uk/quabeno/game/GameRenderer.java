/*
 * Draws every screen of a falling-block game with OpenGL ES 2.0 and turns touches into game
 * actions. On each frame, onDrawFrame reads the Game's state and calls one draw routine. During
 * play, a second state machine moves the current block by delta, the milliseconds since its last
 * step. Touch handlers scale normalized coordinates to game coordinates, hit-test them against
 * Boundary boxes or fixed rectangles, and set the Game's state or the block state that the next
 * frame acts on. onSurfaceChanged must run before drawing: it picks a resolution bucket, starts a
 * chained texture load whose last step ends the loading screen, and builds every shape and hit
 * box.
 */
package uk.quabeno.game;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import uk.quabeno.game.data.Colours;
import uk.quabeno.game.data.Goal;
import uk.quabeno.game.data.LineConstraint;
import uk.quabeno.game.data.Settings;
import uk.quabeno.game.data.WallConstraint;
import uk.quabeno.game.objects.Block;
import uk.quabeno.game.objects.Boundary;
import uk.quabeno.game.objects.BurningCell;
import uk.quabeno.game.objects.Cell;
import uk.quabeno.game.objects.ExampleLine;
import uk.quabeno.game.objects.Game;
import uk.quabeno.game.objects.NumberedCell;
import uk.quabeno.game.objects.RectangleShape;
import uk.quabeno.game.objects.SingleBlock;
import uk.quabeno.game.objects.SquareBlock;
import uk.quabeno.game.objects.Wall;
import uk.quabeno.game.programs.ColorShaderProgram;
import uk.quabeno.game.programs.TextureShaderProgram;
import uk.quabeno.game.util.BlockGenerator;
import uk.quabeno.game.util.ConstraintTexture;
import uk.quabeno.game.util.ConstraintTextureHandler2;
import uk.quabeno.game.util.DJ;
import uk.quabeno.game.util.FontHelper;
import uk.quabeno.game.util.MultiTextureLoader;
import uk.quabeno.game.util.Music;
import uk.quabeno.game.util.Point;
import uk.quabeno.game.util.Sound;
import uk.quabeno.game.util.TextureHelper;

/**
 * Implements the three GLSurfaceView.Renderer callbacks; the public handleAction* methods and
 * retrieveTextureId are the other entry points. The draw code and the touch code share fields such
 * as state, incX, incY, gameState and justPressedButton, so a change on one side usually needs the
 * matching change on the other.
 */
public class GameRenderer implements GLSurfaceView.Renderer {

    /**
     * Log tag for the diagnostic output in confirmBlocks.
     */
    private static final String TAG = "Renderer";

    /**
     * Fractions of a texture sheet, used as texture-coordinate limits when a RectangleShape shows
     * only part of a sheet. For example, the switch, remind and retry buttons each take a third of
     * the width and half the height of the buttons sheet.
     */
    private static final float onehalf = 0.5f;
    private static final float onethird = 0.33333334f;
    private static final float twothirds = 0.6666667f;
    private static final float onequarter = 0.25f;
    private static final float fifteensixteenths = 0.9375f;
    private static final float thirteensixteenths = 0.8125f;
    private static final float fourteensixteenths = 0.875f;
    private static final float onesixteenth = 0.0625f;

    /**
     * Star positions for the success screen in unscaled units. positionSparkleInScene divides both
     * coordinates by xRatio, and drawSparkle gives each point one of the four star textures at
     * random on every frame, so the stars flicker.
     */
    private static final Point[] SPARKLE_POINTS = {
            new Point(-0.76666F, 0.9481222F),
            new Point(-0.62963F, 0.5925922F),
            new Point(-0.6925925F, 0.84074074F),
            new Point(-0.44074F, 0.77037036F),
            new Point(-0.388888F, 0.6814815F),
            new Point(-0.288888F, 0.8703704F),
            new Point(-0.214815F, 0.5962962F),
            new Point(-0.051852F, 0.7037037F),
            new Point(0.0592592F, 0.6148148F),
            new Point(0.1F, 0.9666667F),
            new Point(0.174074F, 0.5925925F),
            new Point(0.3074074F, 0.9481481F),
            new Point(0.533333F, 0.8074074F),
            new Point(0.42222F, 0.5925926F),
            new Point(0.6814815F, 0.7925926F),
            new Point(0.5777777F, 0.47777778F),
    };

    /**
     * The game's walls, fetched in resetBits, where each is handed the DJ. Only walls whose
     * isFront is true are drawn, and drawBackgroundWalls compares the front wall with walls[0] to
     * choose the dark or light wall panel.
     */
    private Wall[] walls;

    /**
     * Reference screen widths, one per resolution bucket. onSurfaceChanged chooses the bucket by
     * surface width and divides by this entry: a 1080-pixel width gives bucket 3 and xRatio 1.0,
     * while a 1200-pixel width also gives bucket 3 but xRatio about 1.111. Every per-bucket array
     * in this class has seven entries in the same order.
     */
    private static final float[] WIDTHS = {480.0f, 540.0f, 720.0f, 1080.0f, 1260.0f, 1440.0f, 1600.0f};
    /**
     * Scene offsets of wall cell (0, 0) for each bucket, added in positionCellInScene before the
     * division by xRatio; only the widest bucket uses different values.
     */
    private static final float[] X_DELTAS = {-0.77f, -0.77f, -0.77f, -0.77f, -0.77f, -0.77f, -0.796f};
    private static final float[] Y_DELTAS = {-0.77f, -0.77f, -0.77f, -0.77f, -0.77f, -0.77f, -0.738f};
    /**
     * The activity supplies the Game, resources, audio, store prices and the purchase call
     * buyStuff.
     */
    private final GameActivity context;
    /**
     * block is the falling piece and nextBlock the preview that replaces it when it lands.
     * savedBlock is a copy taken before a rotation so that the rotation can be undone.
     */
    private Block block;
    private Block nextBlock;
    private Block savedBlock;
    private Game game;
    /**
     * Copy of the Game's state taken at the start of each frame. downHandler routes touches by
     * this copy, so a touch goes to the screen last drawn even if the Game's state has changed
     * since.
     */
    private int gameState;
    /**
     * Local copy of the Game's inter-row time. It scales every timing threshold of the block state
     * machine, so it must be re-read from game whenever the Game changes it: after halving,
     * resetting, reduction or a level change.
     */
    private float interRowTime;
    /**
     * Timestamp of the last block step. onDrawFrame sets delta to now minus time, and the state
     * handlers reset time when they act, so delta measures milliseconds since the last drop,
     * speed-up or pause start.
     */
    private long time;
    private long delta;
    /**
     * Frame counter since fptime; onDrawFrame resets both once more than a second has passed.
     */
    private long fptime;
    private int frames;
    /**
     * Block state during a level, one of the six constants below. inProgress dispatches on it each
     * frame, and the touch handlers change it.
     */
    private int state;
    private static final int INIT = 0;
    private static final int FALLING = 1;
    private static final int FLOORED = 2;
    private static final int ROTATING = 3;
    private static final int SPEEDING = 4;
    private static final int PAUSED = 5;
    private long pauseTime;
    private long startPauseTime;
    /**
     * Time of the last touch-down inside the game area.
     */
    private long touchTime;
    /**
     * Set by any move inside the game area after an in-play touch-down; handleActionUp uses it to
     * tell the end of a drag from a tap.
     */
    private boolean beenDragging;
    private boolean restarting;
    private float textureDiv;
    /**
     * Scene y of the bottom button row (switch, remind and retry), derived from bigButtonGameY:
     * 1.5 × −0.875 is −1.3125, divided by xRatio, so −1.3125 at xRatio 1.0.
     */
    private float bigButtonScreenY;

    /**
     * downX and downY hold the position of the previous move event, so each move yields only the
     * change since the last one. touchX and touchY keep the touch-down position for the tap test
     * on release.
     */
    private float downX;
    private float downY;
    private float touchX;
    private float touchY;

    /**
     * Game coordinates of the last touch-down on the options screen.
     */
    private float gameX;
    private float gameY;

    /**
     * Index into the seven per-bucket arrays, chosen from the surface width in onSurfaceChanged;
     * it stays 0 until that method first runs.
     */
    private int resolutionIndex;
    /**
     * Surface width divided by the bucket's reference width. Almost every layout size and position
     * is divided by it, and screenToGameCoords multiplies touch x by it.
     */
    private float xRatio;
    /**
     * Surface height divided by 1.5 times the reference width; screenToGameCoords multiplies touch
     * y by it.
     */
    private float yRatio;
    /**
     * Height divided by width. Many fixed-rectangle hit tests apply their bounds only when this
     * exceeds 1 (portrait); otherwise they return true for any point.
     */
    private float asp;

    /**
     * Marks that the current touch-down already hit a button, so handleActionUp must not treat the
     * release as a tap on the block; handleActionUp clears it again.
     */
    private boolean justPressedButton;

    /**
     * Bottom row of the block at the previous overlap check; overlap tells the front wall whether
     * the row has changed since then.
     */
    private int prevOverlapBottomRow;

    /**
     * projectionMatrix comes from onSurfaceChanged and viewMatrix from loadTextures, and
     * onDrawFrame combines them into viewProjectionMatrix each frame. modelMatrix and
     * modelViewProjectionMatrix are scratch space shared by every position helper. Each draw must
     * therefore position, set uniforms and draw before the next position call.
     */
    private final float[] projectionMatrix = new float[16];
    private final float[] modelMatrix = new float[16];
    private final float[] viewMatrix = new float[16];
    private final float[] viewProjectionMatrix = new float[16];
    private final float[] invertedViewProjectionMatrix = new float[16];
    private final float[] modelViewProjectionMatrix = new float[16];

    private ColorShaderProgram colorProgram;
    private TextureShaderProgram textureProgram;

    private GLSurfaceView glSurfaceView;

    /**
     * GL texture handles returned by TextureHelper or by the chained loader; each reads 0 until it
     * has been loaded.
     */
    private int fancyBlocksTexture;
    private int numberedBlocksTexture;
    private int buttonsTexture;
    private int digitsTexture;

    private int magicPurchasePopupTexture;

    private int magicSelectionTexture;

    private int decelPurchasePopupTexture;

    private int decelSelectionTexture;

    private int capitalsTexture;

    private RectangleShape tick;
    private RectangleShape cross;
    private RectangleShape[] digits;
    private RectangleShape[] whiteDigits;
    private RectangleShape[] letters;
    private int lowersTexture;
    private RectangleShape livesPopupRectangle;
    private RectangleShape magicPopupRectangle;
    private RectangleShape decelPopupRectangle;
    private RectangleShape magicSelectionRectangle;
    private RectangleShape sliderButtonRectangle;
    private RectangleShape sliderRectangle;
    private RectangleShape optionsRectangle;
    private RectangleShape succeededRectangle;
    private RectangleShape heart;
    private RectangleShape levelText;
    private RectangleShape switchButton;
    private RectangleShape remindButton;
    private RectangleShape retryButton;
    /**
     * wallBounds serves both as the hit box for block gestures (inGameArea) and as the rectangle
     * on which the wall panel is drawn.
     */
    private Boundary wallBounds;
    private Boundary buyButtonBounds;
    private Boundary saveButtonBounds;
    private RectangleShape buyButton;
    private RectangleShape[] magicSquaresRectangles;
    private Boundary magicSelectionBounds;

    private Boundary decelNoBounds;
    private Boundary decelYesBounds;
    private Boundary successHomeBounds;
    private Boundary successNextBounds;
    private RectangleShape alertOneRectangle;
    private RectangleShape okAlertRectangle;
    private Boundary scoreBounds;
    private Boundary highScoreBounds;
    private Boundary linesLeftBounds;
    private Boundary levelUpTotalScoreBounds;
    private Boundary levelUpBaseScoreBounds;
    private Boundary levelUpBonusScoreBounds;
    private Boundary heartCostBounds;
    private Boundary waitingTimeBounds;
    private RectangleShape backgroundRectangle;
    private RectangleShape thanksRectangle;
    private RectangleShape sparkleRectangle;
    private RectangleShape loadingTextRectangle;
    private RectangleShape levelsRectangle;
    private RectangleShape challengeRectangle;
    private RectangleShape failedRectangle;
    private RectangleShape menuButton;

    private RectangleShape wallRectangle;
    private Boundary levelBoxBounds;
    private Boundary menuButtonBounds;
    private Boundary okAlertBounds;
    private Boundary okRemindBounds;
    private RectangleShape levelBox;

    private RectangleShape dummy;

    private Boundary leftArrowBounds;
    private Boundary rightArrowBounds;
    private RectangleShape leftArrow;
    private RectangleShape rightArrow;
    /**
     * 5 by 4 grid of level-picker hit boxes, filled by createLevelBounds.
     */
    private Boundary[][] levelBounds;

    /**
     * Hit boxes of the six magic colour squares, filled by createMagicBlockBounds.
     */
    private Boundary[] magicSquaresBounds;
    /**
     * Toolbar mode. TOOL_INACTIVE draws the six magic squares, plus a buy button when no magic is
     * left. TOOL_CONSUMED draws the five tool icons with their counts. onSurfaceChanged sets
     * TOOL_CONSUMED.
     */
    private int toolbar;
    /**
     * Per-slot hit boxes, count-badge boxes and shapes for the five toolbar slots, all built in
     * onSurfaceChanged.
     */
    private Boundary[] toolbarBounds;
    private Boundary[] toolbarValueBounds;
    private RectangleShape[] toolbarRectangles;
    private RectangleShape[] toolbarValueRectangles;

    /**
     * Cleared by drawExample; drawExampleText keeps its own local flag of the same name.
     */
    private boolean first = true;
    /**
     * One-shot flags, so the failed, succeeded and floored sounds play once per event rather than
     * on every frame. drawInProgressScreen and flooring clear them again.
     */
    private boolean playedFailing;
    private boolean playedSucceeding;
    private boolean playedFlooring;

    private Settings settings;
    /**
     * Drawable ids for the chained texture load, indexed 0 to 163. The index range decides where
     * each loaded handle goes: 0–79 level digits, 80–87 level boxes, 88–123 burning frames and
     * 124–163 single textures, as routed by retrieveTextureId.
     */
    private int[] resourceIds;
    private int[] levelBlockTextures;
    /**
     * levelDigitTextures[colour][digit] holds eight colours of ten digits, with colour 7 used for
     * locked levels; levelBlockTextures holds the eight matching boxes.
     */
    private int[][] levelDigitTextures;
    /**
     * burningBlockTextures[colour][frame] holds six colours of six animation frames, chosen by a
     * BurningCell's colour and frame.
     */
    private int[][] burningBlockTextures;

    private int[] magicSquaresTextures;

    private float magicXGameY = -0.676f;
    /**
     * Game-space y of the bottom button row; see bigButtonScreenY.
     */
    private float bigButtonGameY = -0.875f;
    /**
     * timerMark records when a timer started. millisLeft is the remaining wait, shown on the lives
     * screen and recomputed by reduceTime.
     */
    private long timerMark;
    private long millisLeft;

    /**
     * Current help page, 1 to 5. It is reset to 1 while loading and stepped by
     * processHelpActionDown.
     */
    private int helpPage = 1;
    /**
     * Help and loading images, one drawable per resolution bucket and indexed by resolutionIndex;
     * in these sets the two narrowest buckets share the _480 images.
     */
    private int[] helps_1 = new int[]{R.drawable.help1_480, R.drawable.help1_480, R.drawable.help1, R.drawable.help1, R.drawable.help1, R.drawable.help1, R.drawable.help1};
    private int[] helps_2 = new int[]{R.drawable.help2_480, R.drawable.help2_480, R.drawable.help2, R.drawable.help2, R.drawable.help2, R.drawable.help2, R.drawable.help2};
    private int[] helps_3 = new int[]{R.drawable.help3_480, R.drawable.help3_480, R.drawable.help3, R.drawable.help3, R.drawable.help3, R.drawable.help3, R.drawable.help3};
    private int[] helps_4 = new int[]{R.drawable.help4_480, R.drawable.help4_480, R.drawable.help4, R.drawable.help4, R.drawable.help4, R.drawable.help4, R.drawable.help4};
    private int[] helps_5 = new int[]{R.drawable.help5_480, R.drawable.help5_480, R.drawable.help5, R.drawable.help5, R.drawable.help5, R.drawable.help5, R.drawable.help5};

    private int[] loads_1 = new int[]{R.drawable.loading_1_480, R.drawable.loading_1_480, R.drawable.loading_1, R.drawable.loading_1, R.drawable.loading_1, R.drawable.loading_1, R.drawable.loading_1};
    private int[] loads_2 = new int[]{R.drawable.loading_2_480, R.drawable.loading_2_480, R.drawable.loading_2, R.drawable.loading_2, R.drawable.loading_2, R.drawable.loading_2, R.drawable.loading_2};
    private int[] loads_3 = new int[]{R.drawable.loading_3_480, R.drawable.loading_3_480, R.drawable.loading_3, R.drawable.loading_3, R.drawable.loading_3, R.drawable.loading_3, R.drawable.loading_3};
    private int[] loads_4 = new int[]{R.drawable.loading_4_480, R.drawable.loading_4_480, R.drawable.loading_4, R.drawable.loading_4, R.drawable.loading_4, R.drawable.loading_4, R.drawable.loading_4};
    private int[] loads_5 = new int[]{R.drawable.loading_5_480, R.drawable.loading_5_480, R.drawable.loading_5, R.drawable.loading_5, R.drawable.loading_5, R.drawable.loading_5, R.drawable.loading_5};
    private int[] loads_6 = new int[]{R.drawable.loading_6_480, R.drawable.loading_6_480, R.drawable.loading_6, R.drawable.loading_6, R.drawable.loading_6, R.drawable.loading_6, R.drawable.loading_6};
    private int[] loads_7 = new int[]{R.drawable.loading_7_480, R.drawable.loading_7_480, R.drawable.loading_7, R.drawable.loading_7, R.drawable.loading_7, R.drawable.loading_7, R.drawable.loading_7};
    private int[] loads_8 = new int[]{R.drawable.loading_8_480, R.drawable.loading_8_480, R.drawable.loading_8, R.drawable.loading_8, R.drawable.loading_8, R.drawable.loading_8, R.drawable.loading_8};

    private int[] load_backs = new int[]{R.drawable.loading_background_480, R.drawable.loading_background_480, R.drawable.loading_background, R.drawable.loading_background, R.drawable.loading_background, R.drawable.loading_background, R.drawable.loading_background};

    /**
     * Overlay, background and wall images per bucket, where buckets 2 to 6 mostly share the _1440
     * images. In the first five arrays bucket 1 has its own _540 image. The wall arrays give
     * bucket 1 the _480 image, and levelTextures gives bucket 3 its own image.
     */
    private int[] challenges = new int[]{R.drawable.challenge_480, R.drawable.challenge_540, R.drawable.challenge_1440, R.drawable.challenge_1440, R.drawable.challenge_1440, R.drawable.challenge_1440, R.drawable.challenge_1440};
    private int[] fails = new int[]{R.drawable.failed_480, R.drawable.failed_540, R.drawable.failed_1440, R.drawable.failed_1440, R.drawable.failed_1440, R.drawable.failed_1440, R.drawable.failed_1440};
    private int[] reminds = new int[]{R.drawable.remind_480, R.drawable.remind_540, R.drawable.remind_1440, R.drawable.remind_1440, R.drawable.remind_1440, R.drawable.remind_1440, R.drawable.remind_1440};
    private int[] successes = new int[]{R.drawable.success_480, R.drawable.success_540, R.drawable.success_1440, R.drawable.success_1440, R.drawable.success_1440, R.drawable.success_1440, R.drawable.success_1440};
    private int[] backgrounds = new int[]{R.drawable.background_base_480, R.drawable.background_base_540, R.drawable.background_base_1440, R.drawable.background_base_1440, R.drawable.background_base_1440, R.drawable.background_base_1440, R.drawable.background_base_1440};
    private int[] wallTextures_front = new int[]{R.drawable.centre_dark_480, R.drawable.centre_dark_480, R.drawable.centre_dark_1440, R.drawable.centre_dark_1440, R.drawable.centre_dark_1440, R.drawable.centre_dark_1440, R.drawable.centre_dark_1440};
    private int[] wallTextures_back = new int[]{R.drawable.centre_light_480, R.drawable.centre_light_480, R.drawable.centre_light_1440, R.drawable.centre_light_1440, R.drawable.centre_light_1440, R.drawable.centre_light_1440, R.drawable.centre_light_1440};
    private int[] levelTextures = new int[]{R.drawable.levels_480, R.drawable.levels_480, R.drawable.levels, R.drawable.levels_1080, R.drawable.levels, R.drawable.levels, R.drawable.levels};

    private int challengeTexture;
    private int failedTexture;
    private int remindTexture;
    private int sliderOffButtonTexture;
    private int sliderOnButtonTexture;
    private int sliderOffGrooveTexture;
    private int sliderOnGrooveTexture;
    private int succeededTexture;
    private int optionsTexture;
    private int livesPopupTexture;
    /**
     * Four star texture handles, loaded into slots 25–28 of the chain.
     */
    private int[] sparkles;
    private int loadingBackgroundTexture;
    private int[] loadingTexts;
    private int levelsTexture;
    private int leftArrowtexture;
    private int rightArrowTexture;
    private int exampleTexture;
    private int backgroundTextureBase;

    private int dummyTexture;
    private int helpTexture1;
    private int helpTexture2;
    private int helpTexture3;
    private int helpTexture4;
    private int helpTexture5;
    private int wallTexture_front;
    private int wallTexture_back;
    private int sorry;
    private int thanks;
    private int[] toolbarValues;
    private int[] toolbarOnIconTextures;
    private int toolbarIconTexture;
    private int[] toolbarOffIconTextures;
    /**
     * Per-slot toolbar data for slots 0–4: the count shown, the icons for live and non-live
     * status, and the status itself. drawToolbar sets counts and statuses only for slots 0 and 1;
     * the others stay at 0, which is TOOL_INACTIVE.
     */
    private int[] toolbarStatuses;

    /**
     * Toolbar slot status. TOOL_LIVE means a tap uses the tool, TOOL_CONSUMED means a tap opens
     * its purchase popup, and TOOL_INACTIVE means a tap does nothing.
     */
    private static final int TOOL_INACTIVE = 0;
    private static final int TOOL_CONSUMED = 1;
    private static final int TOOL_LIVE = 2;
    /**
     * Purchase request code chosen on a buy popup. buyPending acts on it when the processing
     * screen is drawn, then clears it to 0.
     */
    private int pendingPurchaseId;
    /**
     * Time base and image index (0–7) of the loading animation.
     */
    private long progressTime;
    private int progressCounter;
    /**
     * Owns the sounds and the theme; it is created once, on the first surface creation.
     */
    private DJ dj;
    private int whiteDigitsTexture;
    private int levelTexture;
    private int heartTexture;
    private int menuButtonTexture;
    private int buyButtonTexture;
    private int alertOneTexture;
    private int alertTwoTexture;
    private int processingTexture;


    public GameRenderer(GameActivity context) {
        this.context = context;
    }

    /**
     * Runs on each creation of the GL surface, which may come with a new GL context, so the
     * shaders and the textures the loading screen needs are created here; the rest follow from
     * onSurfaceChanged. The loading images use resolutionIndex as the last onSurfaceChanged left
     * it, which is 0 on the first run. digits and letters are allocated at the end because
     * loadTextures, called from onSurfaceChanged, fills them.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        progressTime = 0;
        progressCounter = 0;
        // One slot for each index 0–163, filled by setResourceIds.
        resourceIds = new int[164];
        textureProgram = new TextureShaderProgram(context);
        colorProgram = new ColorShaderProgram(context);
        toolbarValues = new int[5];
        toolbarOnIconTextures = new int[5];
        toolbarOffIconTextures = new int[5];
        toolbarStatuses = new int[5];
        // These are loaded synchronously here, so they are ready while the loading screen shows;
        // the chained loader fetches the rest.
        menuButtonTexture = TextureHelper.loadTexture(context, R.drawable.menubutton);
        heartTexture = TextureHelper.loadTexture(context, R.drawable.heart);
        sorry = TextureHelper.loadTexture(context, R.drawable.sorry);
        thanks = TextureHelper.loadTexture(context, R.drawable.thanks);
        processingTexture = TextureHelper.loadTexture(context, R.drawable.processing_purchase);
        dummyTexture = TextureHelper.loadTexture(context, R.drawable.dummy);
        // The white-digits and level handles reuse the menu button texture rather than a sheet of
        // their own.
        whiteDigitsTexture = menuButtonTexture;
        levelTexture = menuButtonTexture;
        loadingBackgroundTexture = TextureHelper.loadTexture(context, load_backs[resolutionIndex]);
        loadingTexts = new int[8];
        loadingTexts[0] = TextureHelper.loadTexture(context, loads_1[resolutionIndex]);
        loadingTexts[1] = TextureHelper.loadTexture(context, loads_2[resolutionIndex]);
        loadingTexts[2] = TextureHelper.loadTexture(context, loads_3[resolutionIndex]);
        loadingTexts[3] = TextureHelper.loadTexture(context, loads_4[resolutionIndex]);
        loadingTexts[4] = TextureHelper.loadTexture(context, loads_5[resolutionIndex]);
        loadingTexts[5] = TextureHelper.loadTexture(context, loads_6[resolutionIndex]);
        loadingTexts[6] = TextureHelper.loadTexture(context, loads_7[resolutionIndex]);
        loadingTexts[7] = TextureHelper.loadTexture(context, loads_8[resolutionIndex]);
        helpTexture1 = TextureHelper.loadTexture(context, helps_1[resolutionIndex]);
        game = context.getGame();
        int gstate = game.getGameState();
        // Purchase result states survive a surface restart; everything else shows the loading screen
        if (gstate != Game.LOADING_AFTER_DECEL_PURCHASE &&
                gstate != Game.LOADING_AFTER_FAILED_DECEL_PURCHASE &&
                gstate != Game.LOADING_AFTER_MAGIC_PURCHASE &&
                gstate != Game.LOADING_AFTER_FAILED_MAGIC_PURCHASE &&
                gstate != Game.LOADING_AFTER_HEARTS_PURCHASE &&
                gstate != Game.LOADING_AFTER_FAILED_HEARTS_PURCHASE) {
            this.game.setGameState(Game.GAME_LOADING);
        }
        // settings is read and written for sound, help, retry counts, high scores, lives and the
        // wait timer.
        settings = game.getSettings();
        restarting = true;
        // Opens the level picker on the page that holds the next level to play, at 20 levels per
        // page. A highest completed level of 25 gives (25 + 1) / 20 = page 1. Once the last level
        // is reached, the page of getMaxLevel is used instead.
        int highestLevel = game.getHighestCompletedLevel();
        if (highestLevel >= this.game.getMaxLevel()) {
            levelsPage = game.getMaxLevel() / 20;
        } else {
            levelsPage = (highestLevel + 1) / 20;
        }
        // The sounds and the theme outlive the surface, so only its first creation makes them.
        if (dj == null) {
            Sound burnSound = context.getAudio().newSound("crush.m4a");
            Sound failedSound = context.getAudio().newSound("failed.m4a");
            Sound succeededSound = context.getAudio().newSound("succeeded.ogg");
            Sound flooredSound = context.getAudio().newSound("floored.m4a");
            Music theme = context.getAudio().newMusic("theme.ogg");
            theme.setLooping(true);
            theme.setVolume(0.5f);
            this.dj = new DJ();
            dj.setBurnSound(burnSound);
            dj.setFailedSound(failedSound);
            dj.setFlooredSound(flooredSound);
            dj.setSucceededSound(succeededSound);
            dj.setTheme(theme);
        }
        // For the purchase result states the falling block, walls and timers are left as they
        // were; any other state rebuilds them, handing the walls the DJ.
        if (this.game.getGameState() != Game.LOADING_AFTER_MAGIC_PURCHASE &&
                this.game.getGameState() != Game.LOADING_AFTER_FAILED_MAGIC_PURCHASE &&
                this.game.getGameState() != Game.LOADING_AFTER_HEARTS_PURCHASE &&
                this.game.getGameState() != Game.LOADING_AFTER_FAILED_HEARTS_PURCHASE &&
                this.game.getGameState() != Game.LOADING_AFTER_DECEL_PURCHASE &&
                this.game.getGameState() != Game.LOADING_AFTER_FAILED_DECEL_PURCHASE) {
            // resetBits hands dj to every wall, so it must follow the DJ creation above.
            this.resetBits();
        }
        // With sound enabled, the theme starts as soon as the surface exists.
        if (settings.isSoundEnabled()) {
            dj.setEnabled(true);
            dj.playTheme();
        }
        digits = new RectangleShape[10];
        letters = new RectangleShape[26];
    }

    /**
     * Sizes everything to the surface. The bucket is chosen first because loadTextures and the
     * per-bucket arrays depend on it. Then xRatio and yRatio are set, and every Boundary and
     * RectangleShape is rebuilt from them, so none of them can be kept across a size change.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        resolutionIndex = 0;
        // Bucket limits follow WIDTHS: the width moves on to the next bucket once it reaches that
        // bucket's reference width. For example, 720 fails width < 720 and passes width < 1080,
        // giving bucket 2; widths of 1600 and above give bucket 6.
        if (width <  540.0f)  { resolutionIndex = 0; } else
        if (width <  720.0f)  { resolutionIndex = 1; } else
        if (width < 1080.0f)  { resolutionIndex = 2; } else
        if (width < 1260.0f)  { resolutionIndex = 3; } else
        if (width < 1440.0f)  { resolutionIndex = 4; } else
        if (width < 1600.0f)  { resolutionIndex = 5; } else resolutionIndex = 6;
        // Starts the texture chain for this bucket; loading continues through the
        // retrieveTextureId callbacks.
        loadTextures();
        // For a 1080×1920 surface, xRatio = 1080 / 1080 = 1.0 and yRatio = 1920 / 1620 ≈ 1.185.
        xRatio = width / WIDTHS[resolutionIndex];
        yRatio = height / (WIDTHS[resolutionIndex] * 1.5f);
        bigButtonScreenY = gameToScreenCoords(0, bigButtonGameY)[1];
        // aspectRatio is the long side over the short side in either orientation, while asp is
        // always height over width.
        float aspectRatio = width > height ?
                (float) width / (float) height :
                (float) height / (float) width;
        asp = (float)height/(float)width;
        // The projection keeps the short side at −1..1, so a 1080×1920 portrait surface maps x to
        // −1..1 and y to about −1.778..1.778.
        if (width > height) {
            // Landscape
            Matrix.orthoM(projectionMatrix, 0, -aspectRatio, aspectRatio, -1f, 1f, -1f, 10f);
        } else {
            // Portrait or square
            Matrix.orthoM(projectionMatrix, 0, -1f, 1f, -aspectRatio, aspectRatio, 0f, 10f);
        }
        // After any size change the toolbar shows the five tool icons rather than the magic colour
        // squares.
        toolbar = TOOL_CONSUMED;
        // Each Boundary takes a reference width (1440, 1080 or 540), xRatio, then pixel edges on a
        // layout of that width: x from-to, then y from-to. Its getScreen* values place the
        // matching shapes, and contains tests game coordinates for hits.
        okAlertBounds = new Boundary(1440.0f, xRatio,  534,  906, 1700, 1922);
        okRemindBounds = new Boundary(1440.0f, xRatio,  555,  879, 1713, 1913);
        magicSelectionBounds = new Boundary(1440.0f, xRatio,   40, 1400,  500, 1660);
        // Full-screen images are 2 units wide and 3 tall before division by xRatio. That is the
        // same 2:3 proportion as a reference width against the 1.5 times that width used in
        // yRatio.
        backgroundRectangle = new RectangleShape(2.0f / xRatio, 3.0f / xRatio);
        thanksRectangle = new RectangleShape(1.0f / xRatio, 0.4609f / xRatio);
        alertOneRectangle = new RectangleShape(1.6f / xRatio, 1.346f / xRatio);
        okAlertRectangle = new RectangleShape(okAlertBounds.getScreenW(), okAlertBounds.getScreenH());
        sparkleRectangle = new RectangleShape(0.3f / xRatio, 0.3f / xRatio);
        loadingTextRectangle = new RectangleShape(2.0f / xRatio, 3.0f / xRatio);
        levelsRectangle = new RectangleShape(2.0f / xRatio, 3.0f / xRatio);
        challengeRectangle = new RectangleShape(1.78128f / xRatio, 2.457f / xRatio);
        failedRectangle = new RectangleShape(1.78128f / xRatio, 2.701f / xRatio);
        optionsRectangle = new RectangleShape(1.78128f / xRatio, 2.050f / xRatio);
        livesPopupRectangle = new RectangleShape(1.2f / xRatio, 0.7765f / xRatio);
        magicPopupRectangle = new RectangleShape(1.2f / xRatio, 1.11111f / xRatio);
        decelPopupRectangle = new RectangleShape(1.3f / xRatio, 1.11111f / xRatio);
        magicSelectionRectangle = new RectangleShape(magicSelectionBounds.getScreenW(), magicSelectionBounds.getScreenH());
        sliderButtonRectangle = new RectangleShape(0.3108108f / xRatio, 0.3108108f / xRatio);
        sliderRectangle = new RectangleShape(0.45f / xRatio, 0.2f / xRatio);
        succeededRectangle = new RectangleShape(1.78128f / xRatio, 2.49324f / xRatio);
        // With six arguments, the last four are texture coordinates, across then down; the heart
        // uses its whole texture.
        heart = new RectangleShape(0.12f / xRatio, 0.12f / xRatio, 0.0f, 1.0f, 0.0f, 1.0f);
        levelText = new RectangleShape(0.6f / xRatio, 0.2f / xRatio, onesixteenth, onequarter, fourteensixteenths, fifteensixteenths);
        // Three buttons are cut from one sheet: switch from the left third, top half; remind from
        // the left third, bottom half; retry from the right third, top half.
        switchButton = new RectangleShape(0.41f / xRatio, 0.25f / xRatio, 0.0f, onethird, 0.0f, onehalf);
        remindButton = new RectangleShape(0.41f / xRatio, 0.25f / xRatio, 0.0f, onethird, onehalf, 1.0f);
        retryButton = new RectangleShape(0.41f / xRatio, 0.25f / xRatio, twothirds, 1.0f, 0.0f, onehalf);
        wallBounds = new Boundary(1440.0f, xRatio, 79, 1032, 280, 1711);
        decelYesBounds = new Boundary(1440.0f, xRatio, 355,  673, 1078, 1238);
        decelNoBounds = new Boundary(1440.0f, xRatio, 751, 1059, 1078, 1238);
        levelBoxBounds = new Boundary(1440.0f, xRatio, 1070, 1190, 65, 185);
        menuButtonBounds = new Boundary(1440.0f, xRatio, 1250, 1340, 80, 170);
        buyButtonBounds = new Boundary(1440.0f, xRatio, 1062, 1342, 1725, 1895);
        // Unlike its neighbours, this box is measured on the 1080-pixel layout.
        saveButtonBounds = new Boundary(1080.0f, xRatio, 419, 656, 1156, 1296);
        toolbarBounds = new Boundary[5];
        toolbarValueBounds = new Boundary[5];
        toolbarRectangles = new RectangleShape[5];
        toolbarValueRectangles = new RectangleShape[5];
        // Five slots 200 pixels apart from a 220-pixel margin, each 180 pixels wide, so slot 0
        // spans 220–400 and slot 4 spans 1020–1200. The count badge covers tx+120 to tx+200,
        // overlapping the top right of its icon.
        int tmargin = 220;
        for (int i=0; i<5; i++) {
            int tx = tmargin + 200*i;
            toolbarBounds[i] = new Boundary(1440.0f, xRatio, tx, tx+180, 1712, 1892);
            toolbarValueBounds[i] = new Boundary(1440.0f, xRatio, tx+120, tx+200, 1720, 1752);
            toolbarRectangles[i] = new RectangleShape(toolbarBounds[i].getScreenW(), toolbarBounds[i].getScreenH());
            toolbarValueRectangles[i] = new RectangleShape(toolbarValueBounds[i].getScreenW(), toolbarValueBounds[i].getScreenH());
        }
        leftArrowBounds = new Boundary(540.0f, xRatio, 30, 80, 150, 180);
        rightArrowBounds = new Boundary(540.0f, xRatio, 460, 510, 150, 180);
        textureDiv = 1.0f / 28.0f;
        successHomeBounds = new Boundary(1080.0f, xRatio, 560, 815, 1180, 1340);
        successNextBounds = new Boundary(1080.0f, xRatio, 260, 515, 1180, 1340);
        levelUpTotalScoreBounds = new Boundary(1080.0f, xRatio, 290, 790, 640, 850);
        levelUpBaseScoreBounds = new Boundary(1080.0f, xRatio, 530, 630, 902, 1004);
        levelUpBonusScoreBounds = new Boundary(1080.0f, xRatio, 530, 630, 1041, 1143);
        // The score, high score and lines-left readouts are measured on the 540-pixel layout.
        scoreBounds = new Boundary(540.0f, xRatio, 400, 500, 260, 290);
        highScoreBounds = new Boundary(540.0f, xRatio, 400, 500, 480, 510);
        linesLeftBounds = new Boundary(540.0f, xRatio, 400, 500, 370, 400);
        heartCostBounds = new Boundary(1080.0f, xRatio, 555, 795, 988, 1050);
        waitingTimeBounds = new Boundary(1080.0f, xRatio, 425, 655, 837, 909);
        // Both grids need xRatio, so they are built after it is set.
        createLevelBounds();
        createMagicBlockBounds();
        levelBox = new RectangleShape(levelBoxBounds.getScreenW(), levelBoxBounds.getScreenH());
        menuButton = new RectangleShape(menuButtonBounds.getScreenW(), menuButtonBounds.getScreenH());
        buyButton = new RectangleShape(buyButtonBounds.getScreenW(), buyButtonBounds.getScreenH());
        leftArrow = new RectangleShape(leftArrowBounds.getScreenW(), leftArrowBounds.getScreenH());
        rightArrow = new RectangleShape(rightArrowBounds.getScreenW(), rightArrowBounds.getScreenH());
        dummy = new RectangleShape(levelUpTotalScoreBounds.getScreenW(), levelUpTotalScoreBounds.getScreenH());
        wallRectangle = new RectangleShape(wallBounds.getScreenW(), wallBounds.getScreenH());
    }

    /**
     * Each frame resets blending to additive (ONE, ONE), clears the screen, recomputes
     * viewProjectionMatrix and sets delta, then draws the screen for the Game's state. Draw
     * routines switch blending off for opaque images and to alpha-over for overlays, and some
     * leave it changed. Any routine that needs a particular mode must therefore set it itself.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        gameState = game.getGameState();
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        Matrix.multiplyMM(viewProjectionMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        Matrix.invertM(invertedViewProjectionMatrix, 0, viewProjectionMatrix, 0);
        // delta drives the block state machine. Because time is reset only when a step happens,
        // delta keeps growing between steps.
        delta = System.currentTimeMillis() - time;
        long fpdelta = System.currentTimeMillis() - fptime;
        frames++;
        if (fpdelta > 1000) {
            frames = 0;
            fptime = System.currentTimeMillis();
        }
        // Restarts the theme once the DJ reports it has been paused for more than three seconds.
        if (settings.isSoundEnabled() && dj.getPausedInterval() > 3000) {
            dj.playTheme();
        }
        switch (gameState) {
            case Game.LEVEL_IN_PROGRESS:
                drawInProgressScreen();
                break;
            case Game.LEVEL_FAILED:
                drawFailedScreen();
                break;
            case Game.LEVEL_SUCCEEDED:
                drawSucceededScreen();
                break;
            // Nothing is drawn this frame. startWaitTimer records the start time and moves the
            // Game to GAME_WAITING, which the next frame draws.
            case Game.GAME_FAILED:
                startWaitTimer();
                break;
            case Game.LEVEL_REQUIRED:
                drawLevelsScreen();
                break;
            case Game.LEVEL_SELECTED:
                drawChallengeScreen();
                break;
            case Game.CHANGING_OPTIONS:
                drawOptionsScreen();
                break;
            case Game.GAME_LOADING:
                // Help always opens on page 1 after loading.
                helpPage = 1;
                drawLoadingScreen();
                break;
            case Game.GAME_WAITING:
                // reduceTime may end the wait and move the Game to LEVEL_IN_PROGRESS; the lives
                // screen is still drawn once on this frame.
                reduceTime();
                drawLivesScreen();
                break;
            case Game.BUYING_MAGIC:
                drawMagicScreen();
                break;
            case Game.REMINDING:
                drawRemindScreen();
                break;
            case Game.SHOWING_HELP_1:
                drawHelpScreen();
                break;
            case Game.SHOWING_HELP_2:
                drawHelpScreen();
                break;
            case Game.SHOWING_HELP_3:
                drawHelpScreen();
                break;
            case Game.SHOWING_HELP_4:
                drawHelpScreen();
                break;
            case Game.SHOWING_HELP_5:
                drawHelpScreen();
                break;
            case Game.LOADING_AFTER_MAGIC_PURCHASE:
                drawPostPurchaseScreen(2);
                break;
            case Game.LOADING_AFTER_FAILED_MAGIC_PURCHASE:
                drawFailedPurchaseScreen(2);
                break;
            case Game.LOADING_AFTER_HEARTS_PURCHASE:
                drawPostPurchaseScreen(1);
                break;
            case Game.LOADING_AFTER_FAILED_HEARTS_PURCHASE:
                drawFailedPurchaseScreen(1);
                break;
            case Game.SHOWING_ALERT_ONE:
                drawAlertOneScreen();
                break;
            case Game.SHOWING_ALERT_TWO:
                drawAlertTwoScreen();
                break;
            case Game.PROCESSING:
                // The processing image is drawn, then buyPending moves to a post-purchase state
                // and starts the purchase. With no request pending, the processing screen stays.
                drawProcessingScreen();
                buyPending();
                break;
            case Game.SELECTING_MAGIC:
                drawMagicSelectionPopup();
                break;
            case Game.BUYING_DECEL:
                drawDecelScreen();
                break;
            case Game.LOADING_AFTER_DECEL_PURCHASE:
                drawPostPurchaseScreen(3);
                break;
            case Game.LOADING_AFTER_FAILED_DECEL_PURCHASE:
                drawFailedPurchaseScreen(3);
                break;
            case Game.SELECTING_DECEL:
                drawDecelSelectionPopup();
                break;
        }
    }

    /**
     * Level-picker grid on the 1080-pixel layout: 227-pixel boxes at a 243-pixel pitch from (62,
     * 385). The box at row 1, column 2 spans x 548–775 and y 628–855, and 16 pixels separate
     * neighbours.
     */
    private void createLevelBounds() {
        levelBounds = new Boundary[5][4];
        int levelLeft = 62;
        int hJump = 243;
        int levelTop = 385;
        int vJump = 243;
        int levelWidth = 227;
        int levelHeight = 227;
        for (int r = 0; r < 5; r++) {
            for (int c = 0; c < 4; c++) {
                levelBounds[r][c] = new Boundary(1080.0f, xRatio,
                        levelLeft + c * hJump,
                        levelLeft + c * hJump + levelWidth,
                        levelTop + r * vJump,
                        levelTop + r * vJump + levelHeight
                );
            }
        }
    }

    /**
     * Six 148-pixel squares at a 176-pixel pitch from x 207 on the 1440-pixel layout, all spanning
     * y 1017–1165; square 5 spans x 1087–1235.
     */
    private void createMagicBlockBounds() {
        magicSquaresBounds = new Boundary[6];
        magicSquaresRectangles = new RectangleShape[6];
        int blockLeft = 207;
        int hJump = 176;
        int blockTop = 1017;
        int blockWidth = 148;
        for (int c = 0; c < 6; c++) {
            magicSquaresBounds[c] = new Boundary(1440.0f, xRatio,
                    blockLeft + c * hJump,
                    blockLeft + c * hJump + blockWidth,
                    blockTop,
                    1165
            );
            magicSquaresRectangles[c] = new RectangleShape(magicSquaresBounds[c].getScreenW(), magicSquaresBounds[c].getScreenH());
        }
    }

    /**
     * Counts down the 30-minute (1,800,000 ms) wait for new lives from the start time saved in
     * settings, clamped at zero. Saved start values below 60,000,000 are reset to 0 and leave
     * millisLeft as it was. At zero, lives return to three in both settings and game, and play
     * resumes. Example: a start 10 minutes ago leaves 1,200,000 ms, shown as 20:00.
     */
    private void reduceTime() {
        long now = System.currentTimeMillis();
        if (settings.getTimerStarted() < 60000000) {
            settings.setTimerStarted(0);
        } else {
            millisLeft = 1800000 - (now - settings.getTimerStarted());
            if (millisLeft < 0) {
                millisLeft = 0;
            }
        }
        if (millisLeft == 0) {
            settings.setLives(3);
            game.setLives(3);
            game.setGameState(Game.LEVEL_IN_PROGRESS);
        }
    }

    /**
     * Prepares a fresh run on the current level. It takes the walls from game and hands each the
     * DJ, creates the falling block and the preview, re-reads interRowTime, restarts the timers
     * and sets FALLING. It is called from surface creation outside the purchase states, from level
     * choice and from both retry paths.
     */
    private void resetBits() {
        walls = game.getWalls();
        for (Wall wall : walls) {
            wall.setDj(dj);
        }
        block = BlockGenerator.generateBlock(this.game.multiColourSpec());
        game.reduceScore();
        nextBlock = BlockGenerator.generateBlock(this.game.multiColourSpec());
        game.refreshBlock();
        interRowTime = game.getInterRowTime();
        state = FALLING;
        time = System.currentTimeMillis();
        fptime = time;
        frames = 0;
        pauseTime = 0;
    }

    /**
     * Runs one step of the block state machine; INIT does nothing.
     */
    private void inProgress() {
        switch (state) {
            case INIT:
                initialising();
                break;
            case FALLING:
                falling();
                break;
            case FLOORED:
                flooring();
                break;
            case ROTATING:
                rotating();
                break;
            case SPEEDING:
                speeding();
                break;
            case PAUSED:
                pausing();
                break;
        }
    }

    /**
     * Cycles the eight loading images, advancing one every 150 ms and wrapping from 7 to 0.
     * progressTime is moved past now by the overshoot. A frame arriving at delta 170 therefore
     * sets it 20 ms ahead, and the next image needs more than 170 ms.
     */
    private void drawLoadingScreen() {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        drawLoadingBackground();
        if (progressTime == 0) {
            progressTime = System.currentTimeMillis();
        }
        long delta = System.currentTimeMillis() - progressTime;
        int longDelay = 150;
        int shortDelay = 150;
        int delay = shortDelay;
        if (progressCounter == 0) {
            delay = longDelay;
        }
        if (delta > delay) {
            progressTime = System.currentTimeMillis() + (delta - delay);
            if (progressCounter < 7) {
                progressCounter++;
            } else {
                progressCounter = 0;
            }
        }
        // The loading text is drawn without blending.
        GLES20.glDisable(GLES20.GL_BLEND);
        drawLoadingText(progressCounter);
    }

    /**
     * Shows help page helpPage over the whole screen. Page 1's image is loaded with the loading
     * images; pages 2–5 come through the texture chain.
     */
    private void drawHelpScreen() {
        GLES20.glDisable(GLES20.GL_BLEND);
        positionBackgroundInScene();
        textureProgram.useProgram();
        int tid;
        switch (helpPage) {
            case 2: tid = helpTexture2; break;
            case 3: tid = helpTexture3; break;
            case 4: tid = helpTexture4; break;
            case 5: tid = helpTexture5; break;
            default: tid = helpTexture1; break;
        }
        textureProgram.setUniforms(modelViewProjectionMatrix, tid);
        backgroundRectangle.bindData(textureProgram);
        backgroundRectangle.draw();
    }

    /**
     * Draws the thanks image at the origin. The screen stays until the last texture callback in
     * retrieveRandomTextureId moves the Game to LEVEL_IN_PROGRESS.
     */
    private void drawPostPurchaseScreen(int purchaseType) {
        positionBackgroundInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, thanks);
        thanksRectangle.bindData(textureProgram);
        thanksRectangle.draw();
    }

    /**
     * Both alerts draw a message image and the same OK button; processAlertActionDown and
     * processAlertTwoActionDown decide where OK leads.
     */
    private void drawAlertOneScreen() {
        drawAlertOneMessage();
        drawAlertOneOK();
    }

    private void drawAlertTwoScreen() {
        drawAlertTwoMessage();
        drawAlertOneOK();
    }

    /**
     * Draws the processing image centred, at the size of the thanks rectangle.
     */
    private void drawProcessingScreen() {
        centreInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, processingTexture);
        thanksRectangle.bindData(textureProgram);
        thanksRectangle.draw();
    }

    private void drawAlertOneMessage() {
        centreInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, alertOneTexture);
        alertOneRectangle.bindData(textureProgram);
        alertOneRectangle.draw();
    }

    private void drawAlertTwoMessage() {
        centreInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, alertTwoTexture);
        alertOneRectangle.bindData(textureProgram);
        alertOneRectangle.draw();
    }

    private void drawAlertOneOK() {
        positionOkAlertButtonInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, okTexture);
        okAlertRectangle.bindData(textureProgram);
        okAlertRectangle.draw();
    }

    /**
     * OK button texture, loaded into slot 30.
     */
    private int okTexture;

    /**
     * Draws the sorry image. When loading completes, a failed hearts purchase leads to
     * GAME_WAITING and the other failed purchases lead to LEVEL_IN_PROGRESS (see
     * retrieveRandomTextureId).
     */
    private void drawFailedPurchaseScreen(int purchaseType) {
        positionBackgroundInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, sorry);
        thanksRectangle.bindData(textureProgram);
        thanksRectangle.draw();
    }

    /**
     * The overlay and slider grooves are drawn opaque first, then the knobs are alpha-blended over
     * them, so the knobs must come last.
     */
    private void drawOptionsScreen() {
        drawBackground();
        GLES20.glDisable(GLES20.GL_BLEND);
        drawOptionsOverlay();
        drawSoundSlider();
        drawMultiplayerSlider();
        drawShowHelpSlider();
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        drawSoundSliderButton();
        drawMultiplayerSliderButton();
        drawShowHelpSliderButton();
    }

    /**
     * Shows the level's goal over the front wall: the challenge card, then the example lines and
     * their AND/OR links.
     */
    private void drawChallengeScreen() {
        drawBackground();
        drawMenuButton();
        GLES20.glDisable(GLES20.GL_BLEND);
        drawWalls();
        drawChallengeBase();
        drawAltExamples();
        justDrewLevels = false;
    }

    private void drawRemindScreen() {
        drawBackground();
        drawMenuButton();
        GLES20.glDisable(GLES20.GL_BLEND);
        drawWalls();
        drawRemindBase();
        drawAltExamples();
        justDrewLevels = false;
    }

    /**
     * Left margin for a description line, taken from the first piece's column width. With colWidth
     * 2, w = 120, giving 120 × 0.0625 / 120 − 0.74 = −0.6775.
     */
    private float adjustLeftMargin(ConstraintTexture ct) {
        float w = ct.getColWidth() * 60;
        return (float)(w*0.0625)/120.0f - 0.74f;
    }

    private boolean drawExampleText(LineConstraint lc, float y) {
        GLES20.glDisable(GLES20.GL_BLEND);
        boolean extraLine = false;
        float left = -0.63f;
        ArrayList<ConstraintTexture> conTexts = lc.getDescriptionTextures();
        boolean first = true;
        for (ConstraintTexture ct : conTexts) {
            if (first) {
                left = adjustLeftMargin(ct);
            }
            left = drawTextShape(left, y, ct.getId(), first);
            first = false;
            if (left > 0.5f) {
                left = adjustLeftMargin(ct);
                y = y - 0.075f;
                first = true;
                extraLine = true;
            }
        }
        return extraLine;
    }

    /**
     * Draws one text piece at left and returns the position from which the next piece is placed. A
     * piece that is not first on its line first moves right by half its own width w. Example:
     * colWidth 2 and pixelWidth 100 give w = 0.0625, a 120-pixel box, 20 blank pixels and delta ≈
     * 0.0208, so the result is left + 0.0417, trimming the blank tail.
     */
    private float drawTextShape(float left, float y, int id, boolean first) {
        final ConstraintTexture tex = ConstraintTextureHandler2.getTexture(id);
        float w = onesixteenth * tex.getColWidth()/2.0f;
        if (!first) {
            left = left + w;
        }
        positionExampleTextInScene(left, y);
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, exampleTexture);
        final RectangleShape shape = ConstraintTextureHandler2.getShape(id, xRatio);
        shape.bindData(textureProgram);
        shape.draw();
        int pixelWidth = tex.getPixelWidth();
        int boxWidth = tex.getColWidth() * 60;
        float diff = boxWidth - pixelWidth;
        float delta = onesixteenth * diff/60.0f;
        return w - delta + left;
    }

    /**
     * Draws the example lines of up to two wall constraints. The first group starts at y 0.78 and
     * steps 0.45 down per line, and index numbers the lines so drawExample can pick a row. The
     * second group always starts at index 2 and y −0.12. The goal's large AND/OR goes between the
     * groups, and a small link goes inside any group with more than one line.
     */
    private void drawAltExamples() {
        Goal goal = game.getCurrentGoal();
        ArrayList<WallConstraint> wallConstraints = goal.getWallConstraints();
        WallConstraint screen1;
        WallConstraint screen2;
        int index = 0;
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        float y;
        if (wallConstraints.size() > 0) {
            screen1 = wallConstraints.get(0);
            ArrayList<LineConstraint> lineCons = screen1.getLineConstraints();
            y = 0.78f;
            for (LineConstraint lc : lineCons) {
                drawExampleText(lc, y);
                drawExample(lc.getExample(), index);
                y -= 0.450f;
                index++;
            }
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
            String link = "AND";
            if (screen1.isOrType()) {
                link = "OR";
            }
            if (lineCons.size() > 1) {
                drawSmallLink(true, link);
            }
        }
        // Puts the second group in the lower two slots even when the first group has only one
        // line.
        if (index < 2) {
            index = 2;
        }
        if (wallConstraints.size() > 1) {
            String link = "AND";
            if (goal.isOrType()) {
                link = "OR";
            }
            drawLargeLink(link);
            screen2 = wallConstraints.get(1);
            ArrayList<LineConstraint> lineCons = screen2.getLineConstraints();
            y = -0.120f;
            for (LineConstraint lc : lineCons) {
                drawExampleText(lc, y);
                drawExample(lc.getExample(), index);
                y -= 0.450f;
                index++;
            }
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
            link = "AND";
            if (screen2.isOrType()) {
                link = "OR";
            }
            if (lineCons.size() > 1) {
                drawSmallLink(false, link);
            }
        }
    }

    /**
     * Arrows are drawn only where a neighbouring page exists; the same checks guard their hit
     * tests.
     */
    private void drawLevelsScreen() {
        drawLevelsBackground();
        drawMenuButton();
        if (levelsPage > 0) {
            drawLeftArrow();
        }
        if (levelsPage < game.getMaxLevelsPage()) {
            drawRightArrow();
        }
        GLES20.glDisable(GLES20.GL_BLEND);
        drawLevelsBoxes();
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        drawLevelsValues();
        drawHighScores();
        justDrewLevels = true;
    }

    /**
     * Stops the theme on every frame and plays the failed sound once; playedFailing is cleared
     * when play resumes.
     */
    private void drawFailedScreen() {
        drawBackground();
        drawMenuButton();
        GLES20.glDisable(GLES20.GL_BLEND);
        drawWalls();
        drawFailedOverlay();
        drawAltExamples();
        dj.stopTheme();
        if (!playedFailing) {
            dj.playFailed();
            playedFailing = true;
        }
        justDrewLevels = false;
    }

    /**
     * Shows the deceleration offer with three store prices from the activity. Taps reuse
     * buySixPressed, buyTwelvePressed and buyThirtyPressed, mapped to the ten, thirty and fifty
     * packs.
     */
    private void drawDecelScreen() {
        String ten = context.getTenDecelPrice();
        String thirty = context.getThirtyDecelPrice();
        String fifty = context.getFiftyDecelPrice();
        drawDecelPurchasePopup();
        drawText(true, ten, 0.75f, 0.255F/xRatio);
        drawText(true, thirty, 0.75f, 0.033F/xRatio);
        drawText(true, fifty, 0.75f, -0.2F/xRatio);
    }

    /**
     * Same layout as the decel offer, with the six, twelve and thirty magic prices.
     */
    private void drawMagicScreen() {
        String six = context.getSixMagicPrice();
        String twelve = context.getTwelveMagicPrice();
        String thirty = context.getThirtyMagicPrice();
        drawMagicPopup();
        drawText(true, six, 0.75f, 0.255F/xRatio);
        drawText(true, twelve, 0.75f, 0.033F/xRatio);
        drawText(true, thirty, 0.75f, -0.2F/xRatio);
    }

    /**
     * Success screen: card, flickering stars and scores. The theme and the burn sound stop, and
     * the success sound plays once.
     */
    private void drawSucceededScreen() {
        drawBackground();
        drawMenuButton();
        GLES20.glDisable(GLES20.GL_BLEND);
        drawWalls();
        drawSucceededOverlay();
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        drawSparkles();
        drawSucceededScore2();
        dj.stopTheme();
        dj.stopBurn(true);
        if (!playedSucceeding) {
            dj.playSucceeded();
            playedSucceeding = true;
        }
        justDrewLevels = false;
    }

    /**
     * Main play screen. The background and HUD are drawn with blending on, the wall and preview
     * opaque, and the scores additively; the block state machine then runs with blending off.
     * Clearing playedFailing and playedSucceeding here rearms those sounds for the end of the
     * level.
     */
    private void drawInProgressScreen() {
        drawBackground();
        int hearts = game.getLives();
        if (hearts > 0) {
            drawHearts(hearts);
        }
        drawLevelBox();
        drawLevelBoxValue();
        drawMenuButton();
        drawSwitchButton();
        drawRemindButton();
        // The retry button shows only while no retry is recorded for this level. retryPressed is
        // guarded by the same test, and a retry records one.
        if (settings.getRetryCount(game.getLevel()) == 0) {
            drawRetryButton();
        }
        drawToolbar();
        GLES20.glDisable(GLES20.GL_BLEND);
        drawWalls();
        drawNextBlock();
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        drawHighScore();
        drawScore();
        drawLinesLeft();
        playedFailing = false;
        playedSucceeding = false;
        GLES20.glDisable(GLES20.GL_BLEND);
        inProgress();
        justDrewLevels = false;
    }

    /**
     * Refreshes slot 0 (magic) and slot 1 (decel) from the Game on every frame. A count of 0 makes
     * the slot TOOL_CONSUMED, so a tap opens the store; any other count makes it TOOL_LIVE. Slots
     * 2–4 stay TOOL_INACTIVE.
     */
    private void drawToolbar() {
        int magic = game.getMagic();
        toolbarValues[0] = magic;
        if (magic == 0) {
            toolbarStatuses[0] = TOOL_CONSUMED;
        } else {
            toolbarStatuses[0] = TOOL_LIVE;
        }
        int decels = game.getDecels();
        toolbarValues[1] = decels;
        if (decels == 0) {
            toolbarStatuses[1] = TOOL_CONSUMED;
        } else {
            toolbarStatuses[1] = TOOL_LIVE;
        }
        // In magic-square mode, the buy button appears only when no magic is left.
        if (toolbar == TOOL_INACTIVE) {
            if (game.getMagic() == 0) {
                drawBuyMagicBlocksButton();
            }
            for (int i = 0; i < 6; i++) {
                drawMagicButton(i);
            }
        } else if (toolbar == TOOL_CONSUMED) {
            drawToolbarButtons();
            drawToolbarValues();
        }
    }

    private void drawToolbarButtons() {
        for (int t = 0; t < 5; t++) {
            drawToolbarIcon(t);
        }
    }

    private void drawToolbarValues() {
        for (int t = 0; t < 5; t++) {
            drawToolbarValue(t);
        }
    }

    /**
     * Live slots get their on icon and all others their off icon; slots 2–4 share the blank icon
     * through populateOtherToolIcons.
     */
    private void drawToolbarIcon(int t) {
        positionToolbarIconInScene(t);
        textureProgram.useProgram();
        int tid = toolbarOffIconTextures[t];
        if (toolbarStatuses[t] == TOOL_LIVE) {
            tid = toolbarOnIconTextures[t];
        }
        textureProgram.setUniforms(modelViewProjectionMatrix, tid);
        toolbarRectangles[t].bindData(textureProgram);
        toolbarRectangles[t].draw();
    }

    /**
     * True only when the current touch-down happened during play. handleActionMove requires it, so
     * a drag begun on another screen never moves the block.
     */
    private boolean inProgressDown;

    private void initialising() {
    }

    /**
     * Pending horizontal and vertical moves from drag events, applied and cleared by moveBlock.
     */
    private float incX;
    private float incY;

    /**
     * Vertical drag input is dropped here, so only the timed drop moves the block down; the
     * horizontal drag still applies.
     */
    private void falling() {
        incY = 0;
        moveBlock();
    }

    /**
     * After a landing, the new block stays still for 500 ms, then falling resumes with a fresh
     * time.
     */
    private void pausing() {
        if (delta > 500) {
            delta = 0;
            state = FALLING;
            time = System.currentTimeMillis();
        }
        drawBlock();
    }

    /**
     * The landed block is drawn in place for 1000 ms, and the floored sound plays once. The block
     * then joins the front wall, the preview becomes the falling block and a new preview is made.
     * Finally the inter-row time resets and the state pauses.
     */
    private void flooring() {
        if (!playedFlooring) {
            dj.playFloored();
            playedFlooring = true;
        }
        if (delta > 1000) {
            game.displayWalls();
            Wall front = game.getFrontWall();
            front.addBlock(block);
            game.displayWalls();
            state = PAUSED;
            delta = 0;
            time = System.currentTimeMillis();
            block = nextBlock;
            game.reduceScore();
            nextBlock = BlockGenerator.generateBlock(this.game.multiColourSpec());
            game.refreshBlock();
            game.resetInterRowTime();
            interRowTime = game.getInterRowTime();
            playedFlooring = false;
        }
        drawBlock();
    }

    /**
     * Rotates only if more than 50 × interRowTime ms have passed since the last step, which is 50
     * ms at 1.0; a tap sooner than that is dropped. A rotation that leaves the wall or hits an
     * occupied cell is undone from savedBlock. Either way, the state returns to FALLING.
     */
    private void rotating() {
        incY = 0;
        if (delta > 50 * interRowTime) {
            savedBlock = block.copy();
            block.rotate();
            if (overlap()) {
                block = savedBlock;
            }
        }
        moveBlock();
        state = FALLING;
    }

    /**
     * While a downward swipe holds, the inter-row time is halved every 500 × interRowTime ms. At
     * 1.0 the first halving comes after 500 ms and the next after 250 ms.
     */
    private void speeding() {
        incY = 0;
        if (delta > 500 * interRowTime) {
            time = System.currentTimeMillis();
            game.halveInterRowTime();
            interRowTime = game.getInterRowTime();
        }
        moveBlock();
    }

    /**
     * Nothing moves while any cell of the front wall is burning. Otherwise a vertical step of
     * 0.12, the row pitch of positionCellInScene, is added once delta exceeds 1000 × interRowTime
     * ms. betterMove then applies both moves against the front wall, and a block that cannot go
     * lower switches the state to FLOORED.
     */
    private void moveBlock() {
        boolean somethingBurning = game.getFrontWall().isBurning();
        if (!somethingBurning) {
            if (delta > 1000 * interRowTime) {
                incY = 0.12f;
                time = System.currentTimeMillis();
            }
            block.betterMove(game.getFrontWall(), incX, incY);
            if (block.cantMoveDown()) {
                state = FLOORED;
            }
        }
        // Each drag delta is used only once; it is cleared even while burning blocks movement.
        incX = 0;
        incY = 0;
        drawBlock();
    }

    /**
     * Tests the falling block against a 10-column, 20-row front wall. Any part outside columns 0–9
     * or rows 0–19 counts as overlap. Otherwise each non-null cell of the block's 4×4 grid is
     * checked at bottom row + r and left column + c. The break leaves only the inner loop, but the
     * result stays true.
     */
    private boolean overlap() {
        boolean overlap = false;
        Wall front = game.getFrontWall();
        int rows = 4;
        int cols = 4;
        Cell cell;
        int leftCol = block.getCol();
        int rightCol = block.getRightCol();
        int botRow = block.getBottomRow();
        int topRow = block.getTopRow();
        if (botRow < 0 || topRow > 19 || leftCol < 0 || rightCol > 9) {
            overlap = true;
        } else {
            for (int r = 0; r < rows; r++) {
                Cell[] rowCells = block.getCells(r);
                for (int c = 0; c < cols; c++) {
                    cell = rowCells[c];
                    if (cell != null) {
                        // The first argument tells the wall whether the bottom row differs from
                        // the previous check.
                        if (front.isOccupied(botRow != prevOverlapBottomRow,
                                "overlap", botRow + r, leftCol + c)) {
                            overlap = true;
                            break;
                        }
                    }
                }
            }
        }
        if (botRow != prevOverlapBottomRow) {
            prevOverlapBottomRow = botRow;
        }
        return overlap;
    }

    /**
     * Set true by the levels screen and false by the other full screens.
     */
    private boolean justDrewLevels = false;

    /**
     * Entry point for touch-down: converts to game coordinates and routes by the screen last
     * drawn.
     */
    public void handleActionDown(float locationX, float locationY, float normalizedX, float normalizedY) {
        float[] gamecoords = screenToGameCoords(normalizedX, normalizedY);
        downHandler(gamecoords, normalizedX, normalizedY);
    }

    /**
     * Current page of the level picker, starting at 0, with 20 levels per page.
     */
    private int levelsPage;

    /**
     * Clears justPressedButton before routing; handlers set it when the touch hit a button. States
     * not listed here, such as loading, processing and the purchase results, ignore touches.
     */
    private void downHandler(float[] gamecoords, float normalizedX, float normalizedY) {
        justPressedButton = false;
        switch (gameState) {
            case Game.LEVEL_IN_PROGRESS:
                processLevelInProgressActionDown(gamecoords, normalizedX, normalizedY);
                break;
            case Game.LEVEL_FAILED:
                processLevelFailedActionDown(gamecoords);
                break;
            case Game.LEVEL_SUCCEEDED:
                processLevelSucceededActionDown(gamecoords);
                break;
            case Game.LEVEL_REQUIRED:
                processLevelRequiredActionDown(gamecoords);
                break;
            case Game.LEVEL_SELECTED:
                processChallengeActionDown(gamecoords);
                break;
            case Game.CHANGING_OPTIONS:
                processOptionsActionDown(gamecoords);
                break;
            case Game.GAME_WAITING:
                processWaitingActionDown(gamecoords);
                break;
            case Game.BUYING_MAGIC:
                processBuyingMagicActionDown(gamecoords);
                break;
            case Game.REMINDING:
                processRemindActionDown(gamecoords);
                break;
            case Game.SHOWING_HELP_1:
                processHelpActionDown(gamecoords);
                break;
            case Game.SHOWING_HELP_2:
                processHelpActionDown(gamecoords);
                break;
            case Game.SHOWING_HELP_3:
                processHelpActionDown(gamecoords);
                break;
            case Game.SHOWING_HELP_4:
                processHelpActionDown(gamecoords);
                break;
            case Game.SHOWING_HELP_5:
                processHelpActionDown(gamecoords);
                break;
            case Game.SHOWING_ALERT_ONE:
                processAlertActionDown(gamecoords);
                break;
            case Game.SHOWING_ALERT_TWO:
                processAlertTwoActionDown(gamecoords);
                break;
            case Game.SELECTING_MAGIC:
                processSelectingMagicActionDown(gamecoords);
                break;
            case Game.BUYING_DECEL:
                processBuyingDecelActionDown(gamecoords);
                break;
            case Game.SELECTING_DECEL:
                processSelectingDecelActionDown(gamecoords);
                break;
        }
    }

    /**
     * Only records the point. The option change happens on release in handleOptionsUp, which
     * handleActionUp checks before justPressedButton.
     */
    private void processOptionsActionDown(float[] gamecoords) {
        gameX = gamecoords[0];
        gameY = gamecoords[1];
        inProgressDown = false;
        justPressedButton = true;
    }

    /**
     * The first matching region wins. Each slider row is split at x = 0.2 / xRatio, with off to
     * the left and on to the right, and rows are y bands. At xRatio 1.0, a release at (0.5, 0.3)
     * lies in the 0.2–0.45 band and right of the split, so sound is turned on and the theme plays.
     * A release on none of the regions clears justPressedButton.
     */
    private void handleOptionsUp(float[] gamecoords) {
        if (soundOffPressed(gamecoords)) {
            settings.setSoundEnabled(false);
            dj.setEnabled(false);
        } else if (soundOnPressed(gamecoords)) {
            settings.setSoundEnabled(true);
            dj.setEnabled(true);
            dj.playTheme();
        } else if (multiplayerOffPressed(gamecoords)) {
            settings.setMultiplayer(false);
        } else if (multiplayerOnPressed(gamecoords)) {
            settings.setMultiplayer(true);
        } else if (showHelpOffPressed(gamecoords)) {
            settings.setShowingHelp(false);
        } else if (showHelpOnPressed(gamecoords)) {
            settings.setShowingHelp(true);
        } else if (saveOptionsPressed(gamecoords)) {
            game.optionsSet();
        } else {
            justPressedButton = false;
        }
    }

    /**
     * Any tap closes the decel popup. Only a tap on yes shortens the inter-row time, and the local
     * copy is re-read.
     */
    private void processSelectingDecelActionDown(float[] gameCoords) {
        if (decelYesPressed(gameCoords)) {
            game.reduceInterRowTime();
            interRowTime = game.getInterRowTime();
        }
        justPressedButton = true;
        inProgressDown = false;
        game.setGameState(Game.LEVEL_IN_PROGRESS);
    }

    /**
     * A tap on a colour square swaps in magic only when some magic is left and the block is above
     * row 0; any tap closes the popup.
     */
    private void processSelectingMagicActionDown(float[] gameCoords) {
        int magicCount = game.getMagic();
        int magicIndex = magicPressed(gameCoords);
        if (magicIndex > -1 && magicCount > 0) {
            int magicColour = Colours.translateMagicIndex(magicIndex);
            if (block.getBottomRow() > 0) {
                swapBlockForMagic(magicColour);
            }
        }
        justPressedButton = true;
        inProgressDown = false;
        game.setGameState(Game.LEVEL_IN_PROGRESS);
    }

    /**
     * A box maps to page × 20 + row × 4 + column and is playable up to one level beyond the
     * highest completed. Example: page 1, row 2, column 3 is level 31, allowed once level 30 is
     * completed.
     */
    private void processLevelRequiredActionDown(float[] gamecoords) {
        inProgressDown = false;
        int selected = selectedLevel(gamecoords);
        if (selected > -1) {
            int highestCompletedLevel = game.getHighestCompletedLevel();
            if (selected <= (highestCompletedLevel+1) || selected == 0) {
                game.setLevel(selected);
                resetBits();
            }
        } else if (leftArrowPressed(gamecoords)) {
            levelsPage--;
        } else if (rightArrowPressed(gamecoords)) {
            levelsPage++;
        } else if (menuPressed(gamecoords)) {
            game.settingOptions();
        }
        justPressedButton = true;
    }

    /**
     * Tests in order: switch, toolbar, retry, remind, menu, game area. A tap in the game area
     * stores the start point for drags and taps. A tap outside everything is marked as a button,
     * so its release does nothing.
     */
    private void processLevelInProgressActionDown(float[] gamecoords, float normalizedX, float normalizedY) {
        inProgressDown = true;
        int toolIndex = toolPressed(gamecoords);
        // Switching is refused while the block has landed or the level has failed; otherwise it
        // flips every wall's front flag.
        if (switchPressed(gamecoords)) {
            if (state != FLOORED && game.getGameState() != Game.LEVEL_FAILED) {
                for (Wall wall : walls) {
                    if (wall.isFront()) {
                        wall.setFront(false);
                    } else {
                        wall.setFront(true);
                    }
                }
                if (state != PAUSED) {
                    // Switch back if the block would collide on the new front wall
                    if (overlap()) {
                        for (Wall wall : walls) {
                            if (wall.isFront()) {
                                wall.setFront(false);
                            } else {
                                wall.setFront(true);
                            }
                        }
                    }
                }
            }
            justPressedButton = true;
        } else if (toolIndex > -1) {
            processToolPress(toolIndex);
        } else if (retryPressed(gamecoords) && settings.getRetryCount(game.getLevel()) == 0) {
            game.resetGame();
            resetBits();
            game.setGameState(Game.LEVEL_SELECTED);
            settings.recordRetry(game.getLevel());
            justPressedButton = true;
        } else if (remindPressed(gamecoords)) {
            game.setGameState(Game.REMINDING);
            justPressedButton = true;
        } else if (menuPressed(gamecoords)) {
            game.settingOptions();
        } else if (inGameArea(gamecoords)) {
            downX = normalizedX;
            downY = normalizedY;
            touchX = downX;
            touchY = downY;
            incX = 0;
            beenDragging = false;
            touchTime = System.currentTimeMillis();
        } else {
            justPressedButton = true;
        }
    }

    /**
     * Routes a tap by slot status: live uses the tool, consumed opens the store, and inactive does
     * nothing.
     */
    private void processToolPress(int t) {
        switch (toolbarStatuses [t]) {
            case TOOL_INACTIVE:
                break;
            case TOOL_LIVE:
                useTool(t);
                break;
            case TOOL_CONSUMED:
                buyTool(t);
                break;
        }
    }

    /**
     * Only slots 0 and 1 can be bought. setGameStateWithSave lets the store popup's cancel return
     * through rollBackState.
     */
    private void buyTool(int toolIndex) {
        if (toolIndex == 0) {
            game.setPurchaseType(Game.MAGIC_PURCHASE_TYPE);
            game.setGameStateWithSave(Game.BUYING_MAGIC);
            justPressedButton = true;
        } else if (toolIndex == 1) {
            game.setPurchaseType(Game.DECEL_PURCHASE_TYPE);
            game.setGameStateWithSave(Game.BUYING_DECEL);
            justPressedButton = true;
        }
    }

    private void useTool(int toolIndex) {
        switch (toolIndex) {
            case 0: game.setGameState(Game.SELECTING_MAGIC); break;
            case 1: game.setGameState(Game.SELECTING_DECEL); break;
        }
    }

    /**
     * Play leads to the wait screen when no lives are left.
     */
    private void processChallengeActionDown(float[] gamecoords) {
        inProgressDown = false;
        if (playChallengePressed(gamecoords)) {
            if (game.getLives() <= 0) {
                game.setGameState(Game.GAME_WAITING);
            } else {
                game.setGameState(Game.LEVEL_IN_PROGRESS);
            }
        } else if (homeChallengePressed(gamecoords)) {
            game.setGameState(Game.LEVEL_REQUIRED);
        } else if (menuPressed(gamecoords)) {
            game.settingOptions();
        }
    }

    private void processRemindActionDown(float[] gamecoords) {
        inProgressDown = false;
        if (okRemindPressed(gamecoords)) {
            if (game.getLives() <= 0) {
                game.setGameState(Game.GAME_WAITING);
            } else {
                game.setGameState(Game.LEVEL_IN_PROGRESS);
            }
        } else if (menuPressed(gamecoords)) {
            game.settingOptions();
        }
    }

    /**
     * Retry rebuilds the level. With no lives left it goes to GAME_FAILED, whose next frame starts
     * the wait timer.
     */
    private void processLevelFailedActionDown(float[] gamecoords) {
        inProgressDown = false;
        if (retryFailedPressed(gamecoords)) {
            game.resetGame();
            resetBits();
            if (game.getLives() > 0) {
                game.setGameState(Game.LEVEL_IN_PROGRESS);
            } else {
                game.setGameState(Game.GAME_FAILED);
            }
        } else if (homeFailedPressed(gamecoords)) {
            game.setGameState(Game.LEVEL_REQUIRED);
        } else if (menuPressed(gamecoords)) {
            game.settingOptions();
        }
    }

    private void processAlertActionDown(float[] gameCoords) {
        inProgressDown = false;
        if (okAlertPressed(gameCoords)) {
            game.setGameState(Game.LEVEL_SUCCEEDED);
        }
    }

    private void processAlertTwoActionDown(float[] gameCoords) {
        inProgressDown = false;
        if (okAlertPressed(gameCoords)) {
            game.setGameState(Game.LEVEL_REQUIRED);
        }
    }

    /**
     * Buy records the hearts request and shows the processing screen; the purchase starts on the
     * next frame in buyPending.
     */
    private void processWaitingActionDown(float[] gamecoords) {
        inProgressDown = false;
        if (buyLivesPressed(gamecoords)) {
            pendingPurchaseId = GameActivity.RC_REQUEST_LIVES;
            game.setPurchaseType(Game.HEARTS_PURCHASE_TYPE);
            game.setGameState(Game.PROCESSING);
        }
    }

    /**
     * Play always leaves help. Next and previous step both the page and the state within 1–5.
     * Previous on page 1 turns help off in settings and leaves, and next on page 5 leaves.
     */
    private void processHelpActionDown(float[] gamecoords) {
        inProgressDown = false;
        if (helpPlayPressed(gamecoords)) {
            game.setGameState(Game.LEVEL_REQUIRED);
        } else if (helpPage < 5 && helpNextPressed(gamecoords)) {
            switch (helpPage) {
                case 1: game.setGameState(Game.SHOWING_HELP_2); break;
                case 2: game.setGameState(Game.SHOWING_HELP_3); break;
                case 3: game.setGameState(Game.SHOWING_HELP_4); break;
                case 4: game.setGameState(Game.SHOWING_HELP_5); break;
            }
            helpPage++;
            if (helpPage > 5) {
                helpPage = 1;
            }
        } else if (helpPage > 1 && helpPreviousPressed(gamecoords)) {
            switch (helpPage) {
                case 2: game.setGameState(Game.SHOWING_HELP_1); break;
                case 3: game.setGameState(Game.SHOWING_HELP_2); break;
                case 4: game.setGameState(Game.SHOWING_HELP_3); break;
                case 5: game.setGameState(Game.SHOWING_HELP_4); break;
            }
            helpPage--;
            if (helpPage < 1) {
                helpPage = 1;
            }
        } else if (helpPage == 1 && helpPreviousPressed(gamecoords)) {
            settings.setShowingHelp(false);
            game.setGameState(Game.LEVEL_REQUIRED);
        } else if (helpPage == 5 && helpNextPressed(gamecoords)) {
            game.setGameState(Game.LEVEL_REQUIRED);
        }
    }

    /**
     * pendingPurchaseId is cleared first, so a tap on no option leaves nothing pending; cancel
     * restores the state saved by buyTool.
     */
    private void processBuyingDecelActionDown(float[] gamecoords) {
        inProgressDown = false;
        pendingPurchaseId = 0;
        if (buySixPressed(gamecoords)) {
            game.setGameState(Game.PROCESSING);
            pendingPurchaseId = GameActivity.RC_REQUEST_TEN_DECELS;
        } else if (buyTwelvePressed(gamecoords)) {
            game.setGameState(Game.PROCESSING);
            pendingPurchaseId = GameActivity.RC_REQUEST_THIRTY_DECELS;
        } else if (buyThirtyPressed(gamecoords)) {
            game.setGameState(Game.PROCESSING);
            pendingPurchaseId = GameActivity.RC_REQUEST_FIFTY_DECELS;
        } else if (buyNothingPressed(gamecoords)) {
            game.rollBackState();
        }
    }

    private void processBuyingMagicActionDown(float[] gamecoords) {
        inProgressDown = false;
        pendingPurchaseId = 0;
        if (buySixPressed(gamecoords)) {
            game.setGameState(Game.PROCESSING);
            pendingPurchaseId = GameActivity.RC_REQUEST_SIX_MAGIC;
        } else if (buyTwelvePressed(gamecoords)) {
            game.setGameState(Game.PROCESSING);
            pendingPurchaseId = GameActivity.RC_REQUEST_TWELVE_MAGIC;
        } else if (buyThirtyPressed(gamecoords)) {
            game.setGameState(Game.PROCESSING);
            pendingPurchaseId = GameActivity.RC_REQUEST_THIRTY_MAGIC;
        } else if (buyNothingPressed(gamecoords)) {
            game.rollBackState();
        }
    }

    /**
     * Sets the post-purchase state before calling buyStuff, then clears the id so later frames do
     * not start the same purchase again.
     */
    private void buyPending() {
        switch (pendingPurchaseId) {
            case GameActivity.RC_REQUEST_LIVES:
                game.setGameState(Game.LOADING_AFTER_HEARTS_PURCHASE);
                context.buyStuff(pendingPurchaseId);
                pendingPurchaseId = 0;
                break;
            case GameActivity.RC_REQUEST_SIX_MAGIC:
            case GameActivity.RC_REQUEST_TWELVE_MAGIC:
            case GameActivity.RC_REQUEST_THIRTY_MAGIC:
                game.setGameState(Game.LOADING_AFTER_MAGIC_PURCHASE);
                context.buyStuff(pendingPurchaseId);
                pendingPurchaseId = 0;
                break;
            case GameActivity.RC_REQUEST_TEN_DECELS:
            case GameActivity.RC_REQUEST_THIRTY_DECELS:
            case GameActivity.RC_REQUEST_FIFTY_DECELS:
                game.setGameState(Game.LOADING_AFTER_DECEL_PURCHASE);
                context.buyStuff(pendingPurchaseId);
                pendingPurchaseId = 0;
                break;
        }
    }

    private void blankScreen() {
    }

    private void startAlertTimer() {
        timerMark = System.currentTimeMillis();
    }

    /**
     * Saves the wait start in settings so reduceTime can measure from it. On the next frame,
     * reduceTime replaces the millisLeft set here with its own count.
     */
    private void startWaitTimer() {
        millisLeft = 600000;
        timerMark = System.currentTimeMillis();
        settings.setTimerStarted(System.currentTimeMillis());
        game.setGameState(Game.GAME_WAITING);
    }

    /**
     * Next goes to the last-level alert at the end of the game; otherwise it moves to the next
     * level and picks up its inter-row time.
     */
    private void processLevelSucceededActionDown(float[] gamecoords) {
        inProgressDown = false;
        if (nextSuccessPressed(gamecoords)) {
            if (game.atLastLevel()) {
                game.setGameState(Game.SHOWING_ALERT_TWO);
            } else {
                game.upLevel();
                interRowTime = game.getInterRowTime();
            }
        } else if (homeSuccessPressed(gamecoords)) {
            game.setGameState(Game.LEVEL_REQUIRED);
        } else if (menuPressed(gamecoords)) {
            game.settingOptions();
        }
    }

    /**
     * On release, options act immediately and a release after a button is swallowed. Otherwise, a
     * movement under 0.1 in both axes inside the game area rotates: down at (0.10, −0.20) and up
     * at (0.15, −0.25) is a tap. A longer move ends a drag, turning rotate or speed back into
     * FALLING. Without a drag, a release in the area still rotates.
     */
    public void handleActionUp(float normalizedX, float normalizedY) {
        float[] gameCoords = screenToGameCoords(normalizedX, normalizedY);
        if (game.getGameState() == Game.CHANGING_OPTIONS) {
            handleOptionsUp(gameCoords);
        } else if (justPressedButton) {
            justPressedButton = false;
        } else {
            float deltaX = normalizedX - touchX;
            float deltaY = normalizedY - touchY;
            if (Math.abs(deltaX) < 0.1 && Math.abs(deltaY) < 0.1 && inGameArea(gameCoords)) {
                state = ROTATING;
            } else if (beenDragging) {
                if (state == ROTATING || state == SPEEDING) {
                    state = FALLING;
                }
            } else if (inGameArea(gameCoords)) {
                state = ROTATING;
            }
        }
    }

    /**
     * Each move inside the game area after an in-play touch-down counts as a drag, and the
     * dominant axis decides its effect. A horizontal move feeds incX and sets FALLING. A vertical
     * move feeds incY, and a negative change sets SPEEDING. downX and downY then advance, so the
     * next move reports only new change.
     */
    public void handleActionMove(float locationX, float locationY, float normalizedX, float normalizedY) {
        float[] gamecoords = screenToGameCoords(normalizedX, normalizedY);
        if (inGameArea(gamecoords) && inProgressDown) {
            beenDragging = true;
            float deltaX = normalizedX - downX;
            float deltaY = normalizedY - downY;
            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                incX = deltaX;
                state = FALLING;
            } else {
                incY = deltaY;
                if (incY < 0) {
                    state = SPEEDING;
                }
            }
            downX = normalizedX;
            downY = normalizedY;
        }
    }

    private void handleOptionsSwipe(float[] gameCoords) {
    }

    /**
     * Fixed game-space box, x −0.825 to −0.415 and y −0.95 to −0.78, not scaled by xRatio or asp.
     */
    private boolean switchPressed(float[] gamecoords) {
        boolean result = true;
        if (gamecoords[0] < -0.825f || gamecoords[0] > -0.415 ||
                gamecoords[1] < -0.950f || gamecoords[1] >  -0.78) {
            result = false;
        }
        return result;
    }

    /**
     * Sound row: y 0.2–0.45 over xRatio, with the off and on tests split at x = 0.2 / xRatio. The
     * multiplayer and help rows below use the same split with bands −0.1 to 0.1 and −0.44 to −0.2.
     */
    private boolean soundOffPressed(float[] gamecoords) {
        boolean result = true;
        if (gamecoords[0] >= 0.2f/xRatio) {
            result = false;
        } else if (gamecoords[1] < 0.2f/xRatio || gamecoords[1] > 0.45f/xRatio) {
            result = false;
        }
        return result;
    }

    private boolean soundOnPressed(float[] gamecoords) {
        boolean result = true;
        if (gamecoords[0] < 0.2f/xRatio) {
            result = false;
        } else if (gamecoords[1] < 0.2f/xRatio || gamecoords[1] > 0.45f/xRatio) {
            result = false;
        }
        return result;
    }

    private boolean multiplayerOffPressed(float[] gamecoords) {
        boolean result = true;
        if (gamecoords[0] >= 0.2f/xRatio) {
            result = false;
        } else if (gamecoords[1] < -0.1f/xRatio || gamecoords[1] > 0.1f/xRatio) {
            result = false;
        }
        return result;
    }

    private boolean multiplayerOnPressed(float[] gamecoords) {
        boolean result = true;
        if (gamecoords[0] < 0.2f/xRatio) {
            result = false;
        } else if (gamecoords[1] < -0.1f/xRatio || gamecoords[1] > 0.1f/xRatio) {
            result = false;
        }
        return result;
    }

    private boolean showHelpOffPressed(float[] gamecoords) {
        boolean result = true;
        if (gamecoords[0] >= 0.2f/xRatio) {
            result = false;
        } else if (gamecoords[1] < -0.44f/xRatio || gamecoords[1] > -0.2f/xRatio) {
            result = false;
        }
        return result;
    }

    private boolean showHelpOnPressed(float[] gamecoords) {
        boolean result = true;
        if (gamecoords[0] < 0.2f/xRatio) {
            result = false;
        } else if (gamecoords[1] < -0.44f/xRatio || gamecoords[1] > -0.2f/xRatio) {
            result = false;
        }
        return result;
    }

    /**
     * Arrows register a hit only when their page exists, matching drawLevelsScreen.
     */
    private boolean leftArrowPressed(float[] gameCoords) {
        boolean result = false;
        if (levelsPage > 0 && leftArrowBounds.contains(gameCoords)) {
            result = true;
        }
        return result;
    }

    private boolean rightArrowPressed(float[] gameCoords) {
        boolean result = false;
        if (levelsPage < game.getMaxLevelsPage() && rightArrowBounds.contains(gameCoords)) {
            result = true;
        }
        return result;
    }

    private boolean saveOptionsPressed(float[] gameCoords) {
        boolean result = false;
        if (saveButtonBounds.contains(gameCoords)) {
            result = true;
        }
        return result;
    }

    /**
     * Returns the global level index of the hit box, in the same order drawLevelsBoxes uses, or
     * −1.
     */
    private int selectedLevel(float[] gamecoords) {
        int result = -1;
        for (int r = 0; r < 5; r++) {
            for (int c = 0; c < 4; c++) {
                if (inLevelBoxBounds(gamecoords, r, c)) {
                    result = r * 4 + c;
                    result = result + levelsPage * 20;
                    return result;
                }
            }
        }
        return result;
    }

    private boolean inLevelBoxBounds(float[] gameCoords, int row, int col) {
        Boundary bounds = levelBounds[row][col];
        return bounds.contains(gameCoords);
    }

    private boolean inLevelBox(float[] gamecoords, int row, int col) {
        float borderH = 0.115f;
        float boxSize = 0.42f;
        float halfSize = boxSize/2.0f;
        float gap = 0.03f;
        float centreH = borderH + halfSize;
        float borderV = 0.2125f;
        float centreV = borderV + halfSize;
        float y = (1.0f - centreV - row * (boxSize + gap)) / xRatio;
        float colOrigin = (-1.0f + centreH + col * (boxSize + gap)) / xRatio;
        boolean inside = true;
        float top = y + (boxSize / 2.0f) / yRatio;
        float bottom = y - (boxSize / 2.0f) / yRatio;
        if (gamecoords[1] > top || gamecoords[1] < bottom) {
            inside = false;
        }
        if (inside) {
            float left = (-1.0f + borderH + col * (boxSize + gap)) / xRatio;
            float right = (-1.0f + borderH + (col + 1) * (boxSize + gap)) / xRatio;
            if (gamecoords[0] < left || gamecoords[0] > right) {
                inside = false;
            }
        }
        return inside;
    }

    /**
     * The game area is the wall's hit box.
     */
    private boolean inGameArea(float[] gameCoords) {
        boolean result = wallBounds.contains(gameCoords);
        return result;
    }

    private boolean buyPressed(float[] gamecoords) {
        return buyButtonBounds.contains(gamecoords);
    }

    /**
     * Slots do not overlap, so at most one matches; returns −1 when none does.
     */
    private int toolPressed(float[] gameCoords) {
        int index = -1;
        for (int t=0; t<5; t++) {
            if (toolbarBounds[t].contains(gameCoords)) {
                index = t;
            }
        }
        return index;
    }

    private int magicPressed(float[] gameCoords) {
        int index = -1;
        for (int c=0; c<6; c++) {
            if (magicSquaresBounds[c].contains(gameCoords)) {
                index = c;
            }
        }
        return index;
    }

    private boolean decelNoPressed(float[] gameCoords) {
        boolean result = decelNoBounds.contains(gameCoords);
        return result;
    }

    private boolean decelYesPressed(float[] gameCoords) {
        boolean result = decelYesBounds.contains(gameCoords);
        return result;
    }

    private boolean homeSuccessPressed(float[] gameCoords) {
        boolean result = successHomeBounds.contains(gameCoords);
        return result;
    }

    private boolean nextSuccessPressed(float[] gameCoords) {
        boolean result = successNextBounds.contains(gameCoords);
        return result;
    }

    private boolean buyLivesPressed(float[] gamecoords) {
        boolean result = true;
        if (asp > 1) {
            if (gamecoords[0] < -0.4f || gamecoords[0] > -0.0514f ||
                    gamecoords[1] < -0.180f || gamecoords[1] > 0) {
                result = false;
            }
        }
        return result;
    }

    /**
     * The three help buttons share the band y −0.94166 to −0.7666: previous on the left, play in
     * the middle and next on the right.
     */
    private boolean helpNextPressed(float[] gamecoords) {
        boolean result = true;
        if (gamecoords[0] < 0.3875f || gamecoords[0] > 0.8f ||
                gamecoords[1] < -0.94166f || gamecoords[1] > -0.7666f) {
            result = false;
        }
        return result;
    }

    private boolean helpPlayPressed(float[] gamecoords) {
        boolean result = true;
        if (gamecoords[0] < -0.20635f || gamecoords[0] > 0.2063f ||
                gamecoords[1] < -0.94166f || gamecoords[1] > -0.7666f) {
            result = false;
        }
        return result;
    }

    private boolean helpPreviousPressed(float[] gamecoords) {
        boolean result = true;
        if (gamecoords[0] < -0.750f || gamecoords[0] > -0.3375f ||
                gamecoords[1] < -0.94166f || gamecoords[1] > -0.7666f) {
            result = false;
        }
        return result;
    }

    /**
     * Store options are game-space bands within x −0.67 to 0.67: the first at y 0.1–0.2, the
     * second at −0.05 to 0.05 and the third at −0.2 to −0.1. Cancel is x −0.23 to 0.24, y −0.35 to
     * −0.25.
     */
    private boolean buySixPressed(float[] gamecoords) {
        boolean result = true;
        if (gamecoords[0] < -0.67f || gamecoords[0] > 0.67f ||
                gamecoords[1] < 0.1f || gamecoords[1] > 0.2f) {
            result = false;
        }
        return result;
    }

    private boolean buyTwelvePressed(float[] gamecoords) {
        boolean result = true;
        if (asp > 1) {
            if (gamecoords[0] < -0.67f || gamecoords[0] > 0.67f ||
                    gamecoords[1] < -0.05f || gamecoords[1] > 0.05f) {
                result = false;
            }
        }
        return result;
    }

    private boolean buyThirtyPressed(float[] gamecoords) {
        boolean result = true;
        if (asp > 1) {
            if (gamecoords[0] < -0.67f || gamecoords[0] > 0.67f ||
                    gamecoords[1] < -0.2f || gamecoords[1] > -0.1f) {
                result = false;
            }
        }
        return result;
    }

    private boolean buyNothingPressed(float[] gamecoords) {
        boolean result = true;
        if (asp > 1) {
            if (gamecoords[0] < -0.230f || gamecoords[0] > 0.240f ||
                    gamecoords[1] < -0.35f || gamecoords[1] > -0.25f) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Failed screen: home is the right half, x 0.0514–0.5042, and retry is its mirror on the left,
     * both at y −0.78 to 0.
     */
    private boolean homeFailedPressed(float[] gamecoords) {
        boolean result = true;
        if (asp > 1) {
            if (gamecoords[0] < 0.0514f || gamecoords[0] > 0.5042 ||
                    gamecoords[1] < -0.780f || gamecoords[1] > -0.0) {
                result = false;
            }
        }
        return result;
    }

    private boolean retryFailedPressed(float[] gamecoords) {
        boolean result = true;
        if (asp > 1) {
            if (gamecoords[0] < -0.5042f || gamecoords[0] > -0.0514f ||
                    gamecoords[1] < -0.780f || gamecoords[1] > -0.0) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Challenge card buttons: play on the left and home on the right, both at y −0.787 to −0.615.
     */
    private boolean playChallengePressed(float[] gamecoords) {
        boolean result = true;
        if (asp > 1) {
            if (gamecoords[0] < -0.5042F || gamecoords[0] > -0.0514F ||
                    gamecoords[1] < -0.787F || gamecoords[1] > -0.615) {
                result = false;
            }
        }
        return result;
    }

    private boolean homeChallengePressed(float[] gamecoords) {
        boolean result = true;
        if (asp > 1) {
            if (gamecoords[0] < 0.0514f || gamecoords[0] > 0.5042 ||
                    gamecoords[1] < -0.787F || gamecoords[1] > -0.615) {
                result = false;
            }
        }
        return result;
    }

    private boolean menuPressed(float[] gameCoords) {
        boolean result = menuButtonBounds.contains(gameCoords);
        return result;
    }

    private boolean okAlertPressed(float[] gameCoords) {
        boolean result = okAlertBounds.contains(gameCoords);
        return result;
    }

    private boolean okRemindPressed(float[] gameCoords) {
        boolean result = okRemindBounds.contains(gameCoords);
        return result;
    }

    /**
     * Bottom row of play buttons: remind in the middle (x ±0.205) and retry on the right
     * (0.415–0.825), both at y −1 to −0.75; switch mirrors retry on the left.
     */
    private boolean remindPressed(float[] gamecoords) {
        boolean result = true;
        if (asp > 1) {
            if (gamecoords[0] < -0.205f || gamecoords[0] > 0.205 ||
                    gamecoords[1] < -1.000f || gamecoords[1] > -0.75f) {
                result = false;
            }
        }
        return result;
    }

    private boolean retryPressed(float[] gamecoords) {
        boolean result = true;
        if (asp > 1) {
            if (gamecoords[0] < 0.415f || gamecoords[0] > 0.825 ||
                    gamecoords[1] < -1.000f || gamecoords[1] > -0.75f) {
                result = false;
            }
        }
        return result;
    }

    /**
     * The magic cell replaces the preview, not the falling block, so it arrives as the next piece.
     */
    private void swapBlockForMagic(int colour) {
        game.swapMagic(colour);
        nextBlock = new SingleBlock(4, colour, BlockGenerator.STANDARD_SIZE);
    }

    /**
     * Maps game to scene coordinates as x / xRatio and 1.5 × y / xRatio; its use here is
     * bigButtonScreenY.
     */
    private float[] gameToScreenCoords(float gameX, float gameY) {
        float[] screencoords = new float[]{gameX / xRatio, (1.5f * gameY) / xRatio};
        return screencoords;
    }

    /**
     * Touch y runs −1..1 over the height, which the projection shows as ±height/width. Scaling
     * that by xRatio / 1.5 gives height / (1.5 × reference width), which is yRatio. Example at
     * 1080×1920: touch y −0.75 gives game y −0.889, and gameToScreenCoords maps −0.889 back to
     * scene −1.333 = −0.75 × 1.778.
     */
    private float[] screenToGameCoords(float screenX, float screenY) {
        float[] gamecoords = new float[]{xRatio * screenX, yRatio * screenY};
        return gamecoords;
    }

    /**
     * Walls are visited from last to first, and only front walls are drawn.
     */
    private void drawWalls() {
        Wall wall;
        int wc = walls.length;
        for (int w = wc - 1; w >= 0; w--) {
            wall = walls[w];
            if (wall.isFront()) {
                drawWall(wall);
            }
        }
    }

    /**
     * Burning cells are alpha-blended, and blending is switched off after each one, so the
     * ordinary cells that follow are drawn opaque.
     */
    private void drawWall(Wall wall) {
        int rows = wall.getRows();
        int cols = wall.getCols();
        Cell[][] cells = wall.getCells();
        Cell cell;
        for (int r=0; r<rows; r++) {
            for (int c=0; c<cols; c++) {
                cell = cells[r][c];
                if (cell != null) {
                    if (cell instanceof BurningCell) {
                        GLES20.glEnable(GLES20.GL_BLEND);
                        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                        drawBurningCell((BurningCell)cell, r, c);
                        GLES20.glDisable(GLES20.GL_BLEND);
                    } else {
                        drawCell(cell, r, c);
                    }
                }
            }
        }
    }

    private void drawLargeLink(String link) {
        drawText(true, link, 0.67F,  0);
    }

    /**
     * Small links sit ±0.45 / xRatio from the middle, between the two lines of a group; the large
     * link sits at y 0, between the groups.
     */
    private void drawSmallLink(boolean top, String link) {
        float vert = -0.45f;
        if (top) {
            vert = 0.45f;
        }
        drawText(false, link, 0.67F,  vert/xRatio);
    }

    private void drawExample(ExampleLine ex, int position) {
        NumberedCell nc;
        float[] locs = new float[]{
                0.6055555F,
                0.1555555F,
                -0.2944444F,
                -0.744444F
        };
        NumberedCell[] numberedCells = ex.getNumberedCells();
        int index = 0;
        for (NumberedCell numberedCell : numberedCells) {
            nc = numberedCell;
            drawNumberedCell(nc, index, locs[position]);
            index++;
        }
        first = false;
    }

    /**
     * Cell (r, c) of the block's 4×4 grid is drawn at wall row bottom + r, column left + c.
     */
    private void drawBlock() {
        if (block != null) {
            int rows = 4;
            int cols = 4;
            Cell cell;
            int leftCol = block.getCol();
            int botRow = block.getBottomRow();
            for (int r = 0; r < rows; r++) {
                Cell[] rowCells = block.getCells(r);
                for (int c = 0; c < cols; c++) {
                    cell = rowCells[c];
                    if (cell != null) {
                        drawBlockCell(cell, botRow + r, leftCol + c);
                    }
                }
            }
        }
    }

    /**
     * The preview uses the block's small cell grid and its own half-pitch placement.
     */
    private void drawNextBlock() {
        if (nextBlock != null) {
            int rows = 4;
            int cols = 4;
            Cell cell;
            int leftCol = nextBlock.getCol();
            int botRow = nextBlock.getBottomRow();
            for (int r = 0; r < rows; r++) {
                Cell[] rowCells = nextBlock.getSmallCells(r);
                for (int c = 0; c < cols; c++) {
                    cell = rowCells[c];
                    if (cell != null) {
                        drawNextBlockCell(cell, botRow + r, leftCol + c);
                    }
                }
            }
        }
    }

    /**
     * Every cell receives xRatio through setFactor before its data is bound, as in the other cell
     * draws.
     */
    private void drawBlockCell(Cell cell, int row, int col) {
        positionCellInScene(row, col);
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, fancyBlocksTexture);
        cell.setFactor(xRatio);
        cell.bindData(textureProgram);
        cell.draw();
    }

    private void drawNextBlockCell(Cell cell, int row, int col) {
        positionNextCellInScene(row, col);
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, fancyBlocksTexture);
        cell.setFactor(xRatio);
        cell.bindData(textureProgram);
        cell.draw();
    }

    /**
     * The texture comes from the cell's colour and its current animation frame.
     */
    private void drawBurningCell(BurningCell cell, int row, int col) {
        positionCellInScene(row, col);
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, burningBlockTextures[cell.getColour()][cell.getFrame()]);
        cell.setFactor(xRatio);
        cell.bindData(textureProgram);
        cell.draw();
    }

    private void drawNumberedCell(NumberedCell cell, int index, float y) {
        positionNumberedCellInScene(index, y);
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, numberedBlocksTexture);
        cell.setFactor(xRatio);
        cell.bindData(textureProgram);
        cell.draw();
    }

    private void drawCell(Cell cell, int row, int col) {
        positionCellInScene(row, col);
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, fancyBlocksTexture);
        cell.setFactor(xRatio);
        cell.bindData(textureProgram);
        cell.draw();
    }

    private void drawHearts(int hearts) {
        for (int i=0; i<hearts; i++) {
            drawHeart(i);
        }
    }

    private void drawHighScore() {
        String digits = game.getHighScoreString();
        drawCentredText(highScoreBounds, 0, digits);
    }

    private void drawScore() {
        String digits = game.getScoreString();
        drawCentredText(scoreBounds, 0, digits);
    }

    /**
     * The total is drawn in size-2 text centred in its box; the base score and bonus are drawn in
     * size-1 text from the left edge.
     */
    private void drawSucceededScore2() {
        String digits;
        digits = game.getTotalScoreString();
        drawCentredText(levelUpTotalScoreBounds, 2, digits);
        digits = game.getScoreString();
        drawLeftText(levelUpBaseScoreBounds, 1, digits);
        digits = game.getBonusString();
        drawLeftText(levelUpBonusScoreBounds, 1, digits);
    }

    private void drawSucceededScore() {
        String digits = game.getScoreString();
        float leftMargin = -0.48f;
        float boxSize = 0.9444f;
        float halfBox = boxSize/2.0f;
        float sw = getTextWidth(digits, 2);
        float remainingWidth = boxSize - sw;
        float left = 0.55f;
        float insetLeft = left * remainingWidth;
        float textX = (insetLeft + leftMargin - 1f)/xRatio;
        drawTextLargestAbsolute(digits, 0.0F,  -0.100F/xRatio);
    }

    private void drawHeart(int index) {
        positionHeartInScene(index);
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, heartTexture);
        heart.bindData(textureProgram);
        heart.draw();
    }

    /**
     * Inactive slots show no badge, and a zero count shows "+".
     */
    private void drawToolbarValue(int t) {
        if (toolbarStatuses[t] != TOOL_INACTIVE) {
            int value = toolbarValues[t];
            String text = "+";
            if (value > 0) {
                text = String.valueOf(value);
            }
            drawCentredText(toolbarValueBounds[t], 0, text);
        }
    }

    private void drawLinesLeft() {
        String digits = game.getLinesLeftString();
        drawCentredText(linesLeftBounds,  0, digits);
    }

    private void drawChallengeBase() {
        centreInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, challengeTexture);
        challengeRectangle.bindData(textureProgram);
        challengeRectangle.draw();
    }

    private void drawRemindBase() {
        centreInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, remindTexture);
        challengeRectangle.bindData(textureProgram);
        challengeRectangle.draw();
    }

    private void drawFailedOverlay() {
        centreInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, failedTexture);
        failedRectangle.bindData(textureProgram);
        failedRectangle.draw();
    }

    private void drawRightArrow() {
        positionRightArrowButtonInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, rightArrowTexture);
        rightArrow.bindData(textureProgram);
        rightArrow.draw();
    }

    private void drawLeftArrow() {
        positionLeftArrowButtonInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, leftArrowtexture);
        leftArrow.bindData(textureProgram);
        leftArrow.draw();
    }

    private void drawLevelsBackground() {
        positionBackgroundInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, levelsTexture);
        levelsRectangle.bindData(textureProgram);
        levelsRectangle.draw();
    }

    /**
     * Level indices run from page × 20 to page × 20 + 19, row by row; drawLevelsValues and
     * drawHighScores repeat the same walk.
     */
    private void drawLevelsBoxes() {
        int levelIndex = levelsPage * 20;
        int c;
        for (int r=0; r<5; r++) {
            c = 0;
            while(c < 4) {
                drawLevelBox(r, c, levelIndex++);
                c++;
            }
        }
    }

    private void drawLevelsValues() {
        int levelIndex = levelsPage * 20;
        int c;
        for (int r=0; r<5; r++) {
            c = 0;
            while(c < 4) {
                drawLevelValue(r, c, levelIndex++);
                c++;
            }
        }
    }

    private void drawLevelBox(int row, int col, int levelIndex) {
        positionLevelBoxInScene(row, col);
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, getLevelBoxTexture(levelIndex));
        RectangleShape levelBox = getLevelBoxShape(levelIndex);
        levelBox.bindData(textureProgram);
        levelBox.draw();
    }

    /**
     * level is zero-based: levels 0–8 show one digit (1–9), and from 9 on the shown number has two
     * digits.
     */
    private void drawLevelBoxValue() {
        int level = game.getLevel();
        if (level < 9) {
            drawLevelBoxDigitValue(level);
        } else {
            drawLevelBoxDigitValues(level);
        }
    }

    /**
     * Shown numbers are one-based.
     */
    private void drawLevelValue(int row, int col, int levelIndex) {
        int levelVisible = levelIndex+1;
        if (levelVisible < 10) {
            drawLevelDigitValue(row, col, levelVisible);
        } else {
            drawLevelDigitValues(row, col, levelVisible);
        }
    }

    private void drawHighScores() {
        int levelIndex = levelsPage * 20;
        int c;
        for (int r=0; r<5; r++) {
            c = 0;
            while(c < 4) {
                drawLevelHighScore(r, c, levelIndex++);
                c++;
            }
        }
    }

    /**
     * Only completed levels show their high score. The text starts 55% of the spare width into the
     * box: a 0.12-wide score in a 0.42 box leaves 0.30, so it starts 0.165 in. The 0.85 base
     * places it 0.15 below the box centre, before scaling.
     */
    private void drawLevelHighScore(int row, int col, int levelIndex) {
        if (levelIndex <= game.getHighestCompletedLevel()) {
            String hs = String.valueOf(settings.getHighScores().get(levelIndex));

            float borderH = 0.115f;
            float boxSize = 0.42f;
            float halfSize = boxSize/2.0f;
            float gap = 0.03f;
            float sw = getTextWidth(hs, false);
            float remainingWidth = boxSize - sw;
            float left = 0.55f;
            float insetLeft = left * remainingWidth;
            float borderV = 0.2125f;
            float centreV = borderV + halfSize;
            float y = (0.85f - centreV - row * (boxSize + gap)) / xRatio;
            float d = borderH + col * (boxSize + gap);
            float x = (insetLeft + d-1f)/xRatio;
            drawTextAbsolute(0, hs, x, y);
        }
    }

    /**
     * The width is scaled by (n − 1) / n before halving. So "123", 0.3 wide, starts 0.1 left of
     * the centre, and a single character starts at the centre.
     */
    private void drawCentredText(Boundary boundary, int size,  String text) {
        float sw = getTextWidth(text, size);
        float charcount = text.length();
        sw = sw * (charcount-1f)/charcount;
        float y = boundary.getScreenY();
        float x = boundary.getScreenX() - 0.5F * sw;
        drawTextAbsolute(size, text, x, y);
    }

    private void drawLeftText(Boundary boundary, int size, String text) {
        float y = boundary.getScreenY();
        float x = boundary.getScreenX();
        drawTextAbsolute(size, text, x, y);
    }

    private void drawLevelBoxDigitValue(int level) {
        positionLevelBoxDigitInScene(0);
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, getLevelDigitTexture(level, level+1));
        RectangleShape levelBox = getLevelBoxDigitShape();
        levelBox.bindData(textureProgram);
        levelBox.draw();
    }

    private void drawLevelDigitValue(int row, int col, int levelVisible) {
        positionLevelDigitInScene(row, col,0);
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, getLevelDigitTexture(levelVisible-1, levelVisible));
        RectangleShape levelBox = getLevelDigitShape();
        levelBox.bindData(textureProgram);
        levelBox.draw();
    }

    /**
     * Draws the two digits of level + 1 at ±0.032 / xRatio from the box position. Level 14 shows
     * 15: tens digit 1 and ones digit 5.
     */
    private void drawLevelBoxDigitValues(int level) {
        int levelVisible = level + 1;
        float offset = -0.4f;
        int tens = levelVisible / 10;
        int ones = levelVisible - tens * 10;
        positionLevelBoxDigitInScene(offset);
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, getLevelDigitTexture(levelVisible-1, tens));
        RectangleShape levelBox = getLevelBoxDigitShape();
        levelBox.bindData(textureProgram);
        levelBox.draw();
        offset = 0.4f;
        positionLevelBoxDigitInScene(offset);
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, getLevelDigitTexture(levelVisible-1, ones));
        levelBox = getLevelBoxDigitShape();
        levelBox.bindData(textureProgram);
        levelBox.draw();
    }

    /**
     * Offsets of ±1 step 0.08 left and right of the box centre before scaling.
     */
    private void drawLevelDigitValues(int row, int col, int levelVisible) {
        int offset = -1;
        int tens = levelVisible / 10;
        int ones = levelVisible - tens * 10;
        positionLevelDigitInScene(row, col, offset);
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, getLevelDigitTexture(levelVisible-1, tens));
        RectangleShape levelBox = getLevelDigitShape();
        levelBox.bindData(textureProgram);
        levelBox.draw();
        offset = 1;
        positionLevelDigitInScene(row, col, offset);
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, getLevelDigitTexture(levelVisible-1, ones));
        levelBox = getLevelDigitShape();
        levelBox.bindData(textureProgram);
        levelBox.draw();
    }

    /**
     * Levels more than one past the highest completed get locked entry 7. The others cycle through
     * seven colours by index mod 20, then mod 7. With highest completed 4, level 5 gets colour 5
     * and level 6 is locked; levels 20–26 repeat the colours of 0–6.
     */
    private int getLevelBoxTexture(int levelIndex) {
        int hc = game.getHighestCompletedLevel();
        int t;
        if (levelIndex - 1 > hc) {
            t = levelBlockTextures[7];
        } else {
            int rem = levelIndex % 20;
            t = levelBlockTextures[rem % 7];
        }
        return t;
    }

    /**
     * Same colour rule as getLevelBoxTexture; a digit above 9 falls back to digit texture 0.
     */
    private int getLevelDigitTexture(int levelIndex, int digit) {
        int hc = game.getHighestCompletedLevel();
        int t;
        int d = digit;
        if (d > 9) {
            d = 0;
        }
        if (levelIndex - 1 > game.getHighestCompletedLevel()) {
            t = levelDigitTextures[7][d];
        } else {
            int rem = levelIndex % 20;
            t = levelDigitTextures[rem % 7][d];
        }
        return t;
    }

    /**
     * Each call makes a new shape, 0.42 / xRatio square.
     */
    private RectangleShape getLevelBoxShape(int levelIndex) {
        RectangleShape levelBox = new RectangleShape(0.42f / xRatio, 0.42f / xRatio);
        return levelBox;
    }

    private RectangleShape getLevelDigitShape() {
        RectangleShape levelBox = new RectangleShape(0.42f / xRatio, 0.42f / xRatio);
        return levelBox;
    }

    private RectangleShape getLevelBoxDigitShape() {
        RectangleShape levelBox = new RectangleShape(0.15f / xRatio, 0.15f / xRatio);
        return levelBox;
    }

    private void drawLivesScreen() {
        String lives = context.getHeartsPrice();
        drawLivesPopup();
        drawWaitTime();
        drawTextAbsolute(true, lives, 0.83F,  -0.18F/xRatio);
    }

    private void drawLivesPopup() {
        centreInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, livesPopupTexture);
        livesPopupRectangle.bindData(textureProgram);
        livesPopupRectangle.draw();
    }

    private void drawDecelPurchasePopup() {
        centreInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, decelPurchasePopupTexture);
        decelPopupRectangle.bindData(textureProgram);
        decelPopupRectangle.draw();
    }

    private void drawMagicPopup() {
        centreInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, magicPurchasePopupTexture);
        magicPopupRectangle.bindData(textureProgram);
        magicPopupRectangle.draw();
    }

    private void drawMagicSelectionPopup() {
        centreInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, magicSelectionTexture);
        magicSelectionRectangle.bindData(textureProgram);
        magicSelectionRectangle.draw();
    }

    private void drawDecelSelectionPopup() {
        centreInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, decelSelectionTexture);
        magicSelectionRectangle.bindData(textureProgram);
        magicSelectionRectangle.draw();
    }

    /**
     * Formats millisLeft as zero-padded minutes and seconds: 754,321 ms is 754 s, shown as 12:34.
     */
    private void drawWaitTime() {
        int seconds = ((int)millisLeft)/1000;
        int minutesLeft = seconds/60;
        int secondsLeft = seconds - (minutesLeft * 60);
        String minpref = "";
        if (minutesLeft < 10) {
            minpref = "0";
        }
        String secpref = "";
        if (secondsLeft < 10) {
            secpref = "0";
        }
        String ms = minpref + minutesLeft + ":" + secpref + secondsLeft;
        drawTextAbsolute(true, ms, 0.58F,  0.086F/xRatio);
    }

    private void drawOptionsOverlay() {
        centreInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, optionsTexture);
        optionsRectangle.bindData(textureProgram);
        optionsRectangle.draw();
    }

    /**
     * Each groove and knob picks its on or off texture from the current setting.
     */
    private void drawSoundSlider() {
        positionSoundSliderInScene();
        textureProgram.useProgram();
        int t = sliderOffGrooveTexture;
        if (settings.isSoundEnabled()) {
            t = sliderOnGrooveTexture;
        }
        textureProgram.setUniforms(modelViewProjectionMatrix, t);
        sliderRectangle.bindData(textureProgram);
        sliderRectangle.draw();
    }

    private void drawMultiplayerSlider() {
        positionMultiplayerSliderInScene();
        textureProgram.useProgram();
        int t = sliderOffGrooveTexture;
        if (settings.isMultiplayer()) {
            t = sliderOnGrooveTexture;
        }
        textureProgram.setUniforms(modelViewProjectionMatrix, t);
        sliderRectangle.bindData(textureProgram);
        sliderRectangle.draw();
    }

    private void drawShowHelpSlider() {
        positionShowHelpSliderInScene();
        textureProgram.useProgram();
        int t = sliderOffGrooveTexture;
        if (settings.isShowingHelp()) {
            t = sliderOnGrooveTexture;
        }
        textureProgram.setUniforms(modelViewProjectionMatrix, t);
        sliderRectangle.bindData(textureProgram);
        sliderRectangle.draw();
    }

    private void drawSoundSliderButton() {
        positionSoundSliderButtonInScene();
        textureProgram.useProgram();
        int t = sliderOffButtonTexture;
        if (settings.isSoundEnabled()) {
            t = sliderOnButtonTexture;
        }
        textureProgram.setUniforms(modelViewProjectionMatrix, t);
        sliderButtonRectangle.bindData(textureProgram);
        sliderButtonRectangle.draw();
    }

    private void drawMultiplayerSliderButton() {
        positionMultiplayerSliderButtonInScene();
        textureProgram.useProgram();
        int t = sliderOffButtonTexture;
        if (settings.isMultiplayer()) {
            t = sliderOnButtonTexture;
        }
        textureProgram.setUniforms(modelViewProjectionMatrix, t);
        sliderButtonRectangle.bindData(textureProgram);
        sliderButtonRectangle.draw();
    }

    private void drawShowHelpSliderButton() {
        positionShowHelpSliderButtonInScene();
        textureProgram.useProgram();
        int t = sliderOffButtonTexture;
        if (settings.isShowingHelp()) {
            t = sliderOnButtonTexture;
        }
        textureProgram.setUniforms(modelViewProjectionMatrix, t);
        sliderButtonRectangle.bindData(textureProgram);
        sliderButtonRectangle.draw();
    }

    private void drawSucceededOverlay() {
        centreInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, succeededTexture);
        succeededRectangle.bindData(textureProgram);
        succeededRectangle.draw();
    }

    private void drawRetryButton() {
        positionRetryButtonInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, buttonsTexture);
        retryButton.bindData(textureProgram);
        retryButton.draw();
    }

    private void drawBuyMagicBlocksButton() {
        positionBuyMagicBlocksButtonInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, buyButtonTexture);
        buyButton.bindData(textureProgram);
        buyButton.draw();
    }

    private void drawMagicButton(int index) {
        positionMagicSquareInScene(index);
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, magicSquaresTextures[index]);
        magicSquaresRectangles[index].bindData(textureProgram);
        magicSquaresRectangles[index].draw();
    }

    private void drawLevelBox() {
        positionLevelBoxInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, getLevelBoxTexture(game.getLevel()));
        levelBox.bindData(textureProgram);
        levelBox.draw();
    }

    private void drawMenuButton() {
        positionMenuButtonInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, menuButtonTexture);
        menuButton.bindData(textureProgram);
        menuButton.draw();
    }

    private void drawRemindButton() {
        positionRemindButtonInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, buttonsTexture);
        remindButton.bindData(textureProgram);
        remindButton.draw();
    }

    private void drawSwitchButton() {
        positionSwitchButtonInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, buttonsTexture);
        switchButton.bindData(textureProgram);
        switchButton.draw();
    }

    private void drawSparkles() {
        for (Point point : SPARKLE_POINTS) {
            drawSparkle(point);
        }
    }

    private void drawSparkle(Point point) {
        // Picks one of the four star textures at random for each star on each frame.
        int index = (int)Math.floor(4.0 * Math.random());
        positionSparkleInScene(point.getX(), point.getY());
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, sparkles[index]);
        sparkleRectangle.bindData(textureProgram);
        sparkleRectangle.draw();
    }

    /**
     * Sums per-character widths from FontHelper by class: capital 0, lower case 1, digit 2 and
     * mark 3. Each mark pulls the total back by 0.005, and any other character reuses the class of
     * the one before it.
     */
    private float getTextWidth(String text, int textSize) {
        char[] chars = text.toCharArray();
        float offset = 0;
        int type = 0;
        for (char c: chars) {
            if (FontHelper.isSupportedMark(c)) {
                offset -= 0.005f;
                type = 3;
            } else if (Character.isLowerCase(c)) {
                type = 1;
            } else if (Character.isUpperCase(c)) {
                type = 0;
            } else if (Character.isDigit(c)) {
                type = 2;
            }
            float wid = FontHelper.getWidth(textSize, type, c);
            offset += wid;
        }
        return offset;
    }

    /**
     * Same measurement, with the boolean choosing size 1 over size 0.
     */
    private float getTextWidth(String text, boolean larger) {
        char[] chars = text.toCharArray();
        float offset = 0;
        int type = 0;
        for (char c: chars) {
            if (FontHelper.isSupportedMark(c)) {
                offset -= 0.005f;
                type = 3;
            } else if (Character.isLowerCase(c)) {
                type = 1;
            } else if (Character.isUpperCase(c)) {
                type = 0;
            } else if (Character.isDigit(c)) {
                type = 2;
            }
            int size = 0;
            if (larger) {
                size = 1;
            }
            float wid = FontHelper.getWidth(size, type, c);
            offset += wid;
        }
        return offset;
    }

    private float getTextWidthLargest(String text) {
        char[] chars = text.toCharArray();
        float offset = 0;
        int type = 0;
        for (char c: chars) {
            if (FontHelper.isSupportedMark(c)) {
                offset -= 0.005f;
                type = 3;
            } else if (Character.isLowerCase(c)) {
                type = 1;
            } else if (Character.isUpperCase(c)) {
                type = 0;
            } else if (Character.isDigit(c)) {
                type = 2;
            }
            float wid = FontHelper.getWidth(2, type, c);
            offset += wid;
        }
        return offset;
    }

    /**
     * Draws each character at the running offset plus its per-character adjustment, then advances
     * by its width. Lower-case letters have one size only; capitals, digits and marks use the
     * larger shapes when asked.
     */
    private void drawText(boolean larger, String text, float left, float y) {
        char[] chars = text.toCharArray();
        float offset = left;
        int type = 0;
        for (char c: chars) {
            float adjustedX = FontHelper.getAdjustedX(c);
            if (FontHelper.isSupportedMark(c)) {
                offset -= 0.005f;
                if (larger) {
                    drawLargerPunct(c, offset + adjustedX, y);
                } else {
                    drawPunct(c, offset + adjustedX, y);
                }
                type = 3;
            } else if (Character.isLowerCase(c)) {
                drawLower(c, offset + adjustedX, y);
                type = 1;
            } else if (Character.isUpperCase(c)) {
                if (larger) {
                    drawLargerCapital(c, offset + adjustedX, y);
                } else {
                    drawCapital(c, offset + adjustedX, y);
                }
                type = 0;
            } else if (Character.isDigit(c)) {
                if (larger) {
                    drawLargerDigit(false, c, offset + adjustedX, y);
                } else {
                    drawDigit(c, offset + adjustedX, y);
                }
                type = 2;
            }
            int size = 0;
            if (larger) {
                size = 1;
            }
            float wid = FontHelper.getWidth(size, type, c);
            offset += wid;
        }
    }

    /**
     * Null text is drawn as "NULL".
     */
    private void drawTextAbsolute(boolean larger, String text, float left, float y) {
        if (text == null) {
            text = "NULL";
        }
        char[] chars = text.toCharArray();
        float offset = left;
        int type = 0;
        for (char c: chars) {
            float adjustedX = FontHelper.getAdjustedX(c);
            if (FontHelper.isSupportedMark(c)) {
                offset -= 0.005f;
                if (larger) {
                    drawLargerPunct(c, offset + adjustedX, y);
                } else {
                    drawPunct(c, offset + adjustedX, y);
                }
                type = 3;
            } else if (Character.isLowerCase(c)) {
                drawLower(c, offset + adjustedX, y);
                type = 1;
            } else if (Character.isUpperCase(c)) {
                if (larger) {
                    drawLargerCapital(c, offset + adjustedX, y);
                } else {
                    drawCapital(c, offset + adjustedX, y);
                }
                type = 0;
            } else if (Character.isDigit(c)) {
                if (larger) {
                    drawLargerDigit(false, c, offset + adjustedX, y);
                } else {
                    drawDigitAbsolutely(c, offset + adjustedX, y);
                }
                type = 2;
            }
            int size = 0;
            if (larger) {
                size = 1;
            }
            float wid = FontHelper.getWidth(size, type, c);
            offset += wid;
        }
    }

    /**
     * textSize 0 is small, 1 large and 2 larger; digits of size above 0 take their shape from
     * drawDigitAbsolutely's size switch.
     */
    private void drawTextAbsolute(int textSize, String text, float left, float y) {
        if (text == null) {
            text = "NULL";
        }
        char[] chars = text.toCharArray();
        float offset = left;
        int type = 0;
        for (char c: chars) {
            float adjustedX = FontHelper.getAdjustedX(c);
            if (FontHelper.isSupportedMark(c)) {
                offset -= 0.005f;
                if (textSize > 0) {
                    drawLargerPunct(c, offset + adjustedX, y);
                } else {
                    drawPunctDigitAbsolutely(c, offset + adjustedX, y);
                }
                type = 3;
            } else if (Character.isLowerCase(c)) {
                drawLower(c, offset + adjustedX, y);
                type = 1;
            } else if (Character.isUpperCase(c)) {
                if (textSize > 0) {
                    drawLargerCapital(c, offset + adjustedX, y);
                } else {
                    drawCapital(c, offset + adjustedX, y);
                }
                type = 0;
            } else if (Character.isDigit(c)) {
                if (textSize > 0) {
                    drawDigitAbsolutely(textSize, c, offset + adjustedX, y);
                } else {
                    drawDigitAbsolutely(c, offset + adjustedX, y);
                }
                type = 2;
            }
            float wid = FontHelper.getWidth(textSize, type, c);
            offset += wid;
        }
    }

    private void drawTextLargestAbsolute(String text, float left, float y) {
        char[] chars = text.toCharArray();
        float offset = left;
        int type = 0;
        for (char c: chars) {
            float adjustedX = FontHelper.getAdjustedX(c);
            if (FontHelper.isSupportedMark(c)) {
                offset -= 0.005f;
                drawLargerPunct(c, offset + adjustedX, y);
                type = 3;
            } else if (Character.isLowerCase(c)) {
                drawLower(c, offset + adjustedX, y);
                type = 1;
            } else if (Character.isUpperCase(c)) {
                drawLargerCapital(c, offset + adjustedX, y);
                type = 0;
            } else if (Character.isDigit(c)) {
                drawLargerDigit(true, c, offset + adjustedX, y);
                type = 2;
            }
            float wid = FontHelper.getWidth(2, type, c);
            offset += wid;
        }
    }

    /**
     * Glyph tables are indexed by character code minus the first code of their range: 65 for
     * capitals, 48 for digits and 97 for lower case.
     */
    private void drawCapital(int character, float offset, float y) {
        RectangleShape charShape = FontHelper.CAPITALS[character - 65];
        positionCharacterInScene(offset, y);
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, capitalsTexture);
        charShape.bindData(textureProgram);
        charShape.draw();
    }

    private void drawLargerCapital(int character, float offset, float y) {
        RectangleShape charShape = FontHelper.LARGE_CAPITALS[character - 65];
        positionCharacterInScene(offset, y);
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, capitalsTexture);
        charShape.bindData(textureProgram);
        charShape.draw();
    }


    private void drawDigit(int character, float offset, float y) {
        RectangleShape charShape = FontHelper.DIGITS[character - 48];
        positionCharacterInScene(offset, y);
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, digitsTexture);
        charShape.bindData(textureProgram);
        charShape.draw();
    }

    private void drawDigitAbsolutely(int textSize, int character, float offset, float y) {
        RectangleShape charShape = FontHelper.DIGITS[character - 48];
        switch (textSize) {
            case 1: charShape = FontHelper.LARGE_DIGITS[character - 48]; break;
            case 2: charShape = FontHelper.LARGER_DIGITS[character - 48]; break;
        }
        positionCharacterAbsolutelyInScene(offset, y);
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, digitsTexture);
        charShape.bindData(textureProgram);
        charShape.draw();
    }

    private void drawPunctDigitAbsolutely(int character, float offset, float y) {
        RectangleShape charShape = FontHelper.getShape(character);
        positionCharacterAbsolutelyInScene(offset, y);
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, digitsTexture);
        charShape.bindData(textureProgram);
        charShape.draw();
    }

    private void drawDigitAbsolutely(int character, float offset, float y) {
        RectangleShape charShape = FontHelper.DIGITS[character - 48];
        positionCharacterAbsolutelyInScene(offset, y);
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, digitsTexture);
        charShape.bindData(textureProgram);
        charShape.draw();
    }

    private void drawLargerDigit(boolean evenBigger, int character, float offset, float y) {
        RectangleShape charShape;
        if (evenBigger) {
            charShape = FontHelper.LARGER_DIGITS[character - 48];
        } else {
            charShape = FontHelper.LARGE_DIGITS[character - 48];
        }
        positionCharacterInScene(offset, y);
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, digitsTexture);
        charShape.bindData(textureProgram);
        charShape.draw();
    }

    private void drawLower(int character, float offset, float y) {
        RectangleShape charShape = FontHelper.LOWERS[character - 97];
        positionCharacterInScene(offset, y);
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, lowersTexture);
        charShape.bindData(textureProgram);
        charShape.draw();
    }

    private void drawLargerPunct(int character, float offset, float y) {
        RectangleShape charShape = FontHelper.getLargerShape(character);
        positionCharacterInScene(offset, y);
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, digitsTexture);
        charShape.bindData(textureProgram);
        charShape.draw();
    }

    private void drawPunct(int character, float offset, float y) {
        RectangleShape charShape = FontHelper.getShape(character);
        positionCharacterInScene(offset, y);
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, digitsTexture);
        charShape.bindData(textureProgram);
        charShape.draw();
    }

    /**
     * Wall cells are 0.12 apart from the bucket's origin, then scaled by xRatio. At bucket 3 and
     * xRatio 1.0, cell (0, 0) sits at (−0.77, −0.77) and row 19 at y 1.51.
     */
    private void positionCellInScene(int row, int col) {
        Matrix.setIdentityM(modelMatrix, 0);
        float y = (row * 0.12f) / xRatio + Y_DELTAS[resolutionIndex] / xRatio;
        float x = (col * 0.12f) / xRatio + X_DELTAS[resolutionIndex] / xRatio;
        Matrix.translateM(modelMatrix, 0, x, y, 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    /**
     * Level boxes are 0.42 wide with a 0.03 gap, so their centres are 0.45 apart. Column 0 is at x
     * −0.675, column 3 at 0.675 and row 0 at y 0.5775, each divided by xRatio.
     */
    private void positionLevelBoxInScene(int row, int col) {
        Matrix.setIdentityM(modelMatrix, 0);
        float borderH = 0.115f;
        float boxSize = 0.42f;
        float halfSize = boxSize/2.0f;
        float gap = 0.03f;
        float centreH = borderH + halfSize;
        float borderV = 0.2125f;
        float centreV = borderV + halfSize;
        float y = (1.0f - centreV - row * (boxSize + gap)) / xRatio;
        float x = (-1.0f + centreH + col * (boxSize + gap)) / xRatio;
        Matrix.translateM(modelMatrix, 0, x, y, 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    /**
     * offset is in units of 0.08 scene width, scaled by xRatio, measured from the level box's
     * position.
     */
    private void positionLevelBoxDigitInScene(float offset) {
        Matrix.setIdentityM(modelMatrix, 0);
        float centreH = levelBoxBounds.getScreenX();
        float centreV = levelBoxBounds.getScreenY();
        float delta = offset * 0.08f;
        float y = centreV;
        float x = centreH + delta/xRatio;
        Matrix.translateM(modelMatrix, 0, x, y, 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    private void positionLevelDigitInScene(int row, int col, int offset) {
        Matrix.setIdentityM(modelMatrix, 0);
        float borderH = 0.115f;
        float boxSize = 0.42f;
        float halfSize = boxSize/2.0f;
        float gap = 0.03f;
        float centreH = borderH + halfSize;
        float borderV = 0.2125f;
        float centreV = borderV + halfSize;
        float delta = offset * 0.08f;
        float y = (1.0f - centreV - row * (boxSize + gap)) / xRatio;
        float x = (-1.0f + centreH + delta + col * (boxSize + gap)) / xRatio;
        Matrix.translateM(modelMatrix, 0, x, y, 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    /**
     * Preview cells are half size, 0.06 apart, offset to (0.34, −0.05).
     */
    private void positionNextCellInScene(int row, int col) {
        Matrix.setIdentityM(modelMatrix, 0);
        float y = (row * 0.06f - 0.05f) / xRatio;
        float x = (col * 0.06f + 0.34f) / xRatio;
        Matrix.translateM(modelMatrix, 0, x, y, 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    /**
     * Example cells start at x = −4 × 0.12 − 0.06 = −0.54 for index 0; y is passed in unscaled and
     * divided here.
     */
    private void positionNumberedCellInScene(int index, float y) {
        Matrix.setIdentityM(modelMatrix, 0);
        float x = ((index - 4) * 0.12f - 0.06f) / xRatio;
        Matrix.translateM(modelMatrix, 0, x, y/xRatio, 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    /**
     * x is shifted by −0.7 and scaled, but y is used as given, so callers pass y already divided
     * by xRatio. The Absolutely variant below takes both values as scene coordinates.
     */
    private void positionCharacterInScene(float inx, float y) {
        Matrix.setIdentityM(modelMatrix, 0);
        float x = (inx - 0.7f)/xRatio;
        Matrix.translateM(modelMatrix, 0, x, y, 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    private void positionCharacterAbsolutelyInScene(float x, float y) {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, x, y, 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    private void positionBuyMagicBlocksButtonInScene() {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, buyButtonBounds.getScreenX(), buyButtonBounds.getScreenY(), 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    /**
     * Hearts step 0.1 to the right, and the second heart is dropped by 0.1.
     */
    private void positionHeartInScene(int offset) {
        Matrix.setIdentityM(modelMatrix, 0);
        float yd = 0.0f;
        if (offset == 1) {
            yd = -0.1f;
        }
        Matrix.translateM(modelMatrix, 0, (0.56f + offset * 0.1f)/xRatio, (-0.6f + yd)/xRatio, 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    private void positionRetryButtonInScene() {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, 0.62F/xRatio, bigButtonScreenY, 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    private void positionShowHelpSliderInScene() {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, 0.2F/xRatio, -0.360F/xRatio, 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    private void positionMultiplayerSliderInScene() {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, 0.2F/xRatio, -0.030F/xRatio, 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    private void positionSoundSliderInScene() {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, 0.2F/xRatio, 0.340F/xRatio, 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    /**
     * The knob sits at x 0 when off and x 0.4 when on; unlike y, x is not divided by xRatio.
     */
    private void positionSoundSliderButtonInScene() {
        Matrix.setIdentityM(modelMatrix, 0);
        float x = 0.0f;
        if (settings.isSoundEnabled()) {
            x = 0.4F;
        }
        Matrix.translateM(modelMatrix, 0, x, 0.320F/xRatio, 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    private void positionMultiplayerSliderButtonInScene() {
        Matrix.setIdentityM(modelMatrix, 0);
        float x = 0.0f;
        if (settings.isMultiplayer()) {
            x = 0.4F;
        }
        Matrix.translateM(modelMatrix, 0, x, -0.050F/xRatio, 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    private void positionShowHelpSliderButtonInScene() {
        Matrix.setIdentityM(modelMatrix, 0);
        float x = 0.0f;
        if (settings.isShowingHelp()) {
            x = 0.4F;
        }
        Matrix.translateM(modelMatrix, 0, x, -0.380F/xRatio, 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    /**
     * Zero translation, so the model-view-projection matrix equals the view-projection matrix.
     */
    private void centreInScene() {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, 0.0F, 0.0F, 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    private void positionMagicSquareInScene(int index) {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, magicSquaresBounds[index].getScreenX(), magicSquaresBounds[index].getScreenY(), 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    private void positionLevelBoxInScene() {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, levelBoxBounds.getScreenX(), levelBoxBounds.getScreenY(), 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    private void positionWallInScene() {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, wallBounds.getScreenX(), wallBounds.getScreenY(), 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    private void positionLeftArrowButtonInScene() {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, leftArrowBounds.getScreenX(), leftArrowBounds.getScreenY(), 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    private void positionRightArrowButtonInScene() {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, rightArrowBounds.getScreenX(), rightArrowBounds.getScreenY(), 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    private void positionExampleTextInScene(float x, float y) {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, x/xRatio, y/xRatio, 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    private void positionOkAlertButtonInScene() {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, okAlertBounds.getScreenX(), okAlertBounds.getScreenY(), 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    private void positionMenuButtonInScene() {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, menuButtonBounds.getScreenX(), menuButtonBounds.getScreenY(), 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    private void positionToolbarIconInScene(int t) {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, toolbarBounds[t].getScreenX(), toolbarBounds[t].getScreenY(), 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    private void positionToolbarValueBoxInScene(int t) {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, toolbarValueBounds[t].getScreenX(), toolbarValueBounds[t].getScreenY(), 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    private void positionRemindButtonInScene() {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, 0, bigButtonScreenY, 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    private void positionSwitchButtonInScene() {
        Matrix.setIdentityM(modelMatrix, 0);
        float x = -0.62F/xRatio;
        Matrix.translateM(modelMatrix, 0, x, bigButtonScreenY, 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    /**
     * The base is drawn with the frame's additive blending and the wall panel is alpha-blended
     * over it; additive blending is then restored for the caller.
     */
    private void drawBackground() {
        drawBackgroundBase();
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        drawBackgroundWalls();
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
    }

    private void drawBackgroundBase() {
        positionBackgroundInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, backgroundTextureBase);
        backgroundRectangle.bindData(textureProgram);
        backgroundRectangle.draw();
    }

    /**
     * Uses the dark panel when walls[0] is the front wall and the light panel otherwise.
     */
    private void drawBackgroundWalls() {
        int wallTexture = wallTexture_back;
        Wall front = game.getFrontWall();
        if (front.equals(walls[0])) {
            wallTexture = wallTexture_front;
        }
        positionWallInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, wallTexture);
        wallRectangle.bindData(textureProgram);
        wallRectangle.draw();
    }

    /**
     * Draws loading image index, 0–7, full screen.
     */
    private void drawLoadingText(int index) {
        centreInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, loadingTexts[index]);
        loadingTextRectangle.bindData(textureProgram);
        loadingTextRectangle.draw();
    }

    private void drawLoadingBackground() {
        positionBackgroundInScene();
        textureProgram.useProgram();
        textureProgram.setUniforms(modelViewProjectionMatrix, loadingBackgroundTexture);
        backgroundRectangle.bindData(textureProgram);
        backgroundRectangle.draw();
    }

    private void positionSparkleInScene(float x, float y) {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, x/xRatio, y/xRatio, 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    private void positionBackgroundInScene() {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, 0, 0, 0f);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    /**
     * Loads the font sheets and the resource table, then starts the texture chain at index 0. It
     * cuts digit shapes from the top third of the digits sheet, 0.03696 wide each, so digit 3
     * spans 0.1109–0.1479. Buckets 5 and 6 load their own block and button sheets here. Bucket 5
     * also uses different digit widths and fills letters.
     */
    private void loadTextures() {
        setFontTextures();
        setResourceIds();
        loadTexture(0);
        float mid = onethird;
        float top = twothirds;
        float lt = 0.0f;
        float wd = 0.03696498f;
        float ht = 0.0808421f;
        for (int i=0; i<10; i++) {
            digits[i] = new RectangleShape(0.12f, ht, lt + i * wd, lt + (i + 1) * wd, top, 1.0f);
        }
        if (resolutionIndex == 5) {
            fancyBlocksTexture = TextureHelper.loadTexture(context, R.drawable.blocks_88);
            buttonsTexture = TextureHelper.loadTexture(context, R.drawable.buttons_1440);
            wd = 0.036086958f;
            ht = 0.09253012f;
            for (int i = 0; i < 10; i++) {
                digits[i] = new RectangleShape(0.12f, ht, lt + i * wd, lt + (i + 1) * wd, top, 1.0f);
            }
            wd = 0.037391305f;
            for (int i = 0; i < 26; i++) {
                letters[i] = new RectangleShape(0.12f, ht, lt + i * wd, lt + (i + 1) * wd, 0.0f, mid);
            }
        } else if (resolutionIndex == 6) {
            fancyBlocksTexture = TextureHelper.loadTexture(context, R.drawable.blocks_96);
            buttonsTexture = TextureHelper.loadTexture(context, R.drawable.buttons_1440);
            wd = 0.03696498f;
            ht = 0.0808421f;
            for (int i = 0; i < 10; i++) {
                digits[i] = new RectangleShape(0.12f, ht, lt + i * wd, lt + (i + 1) * wd, top, 1.0f);
            }
        }
        whiteDigits = new RectangleShape[10];
        for (int i = 0; i < 10; i++) {
            whiteDigits[i] = new RectangleShape(0.2f / xRatio, 0.2f / xRatio,  onesixteenth *(i + 1), onesixteenth *(i + 2), thirteensixteenths,  fourteensixteenths);
        }
        // Places the eye at z 0.5 looking at the origin, with y up.
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 0.5f, 0f, 0f, 0f, 0f, 1f, 0f);
    }

    /**
     * Each index must match the ranges in retrieveTextureId. Level digits use colour = index / 10
     * and digit = index % 10, so 47 is colour 4, digit 7. Burning frames use 88 + colour × 6 +
     * frame, so 101 is colour 2, frame 1. From 124 on, the slot is index − 124; for example, 153
     * is slot 29, the background.
     */
    private void setResourceIds() {
        burningBlockTextures = new int[6][6];
        levelDigitTextures = new int[8][10];
        levelBlockTextures = new int[8];
        magicSquaresTextures = new int[6];
        sparkles = new int[4];
        resourceIds[0] = R.drawable.y0;
        resourceIds[1] = R.drawable.y1;
        resourceIds[2] = R.drawable.y2;
        resourceIds[3] = R.drawable.y3;
        resourceIds[4] = R.drawable.y4;
        resourceIds[5] = R.drawable.y5;
        resourceIds[6] = R.drawable.y6;
        resourceIds[7] = R.drawable.y7;
        resourceIds[8] = R.drawable.y8;
        resourceIds[9] = R.drawable.y9;
        resourceIds[10] = R.drawable.p0;
        resourceIds[11] = R.drawable.p1;
        resourceIds[12] = R.drawable.p2;
        resourceIds[13] = R.drawable.p3;
        resourceIds[14] = R.drawable.p4;
        resourceIds[15] = R.drawable.p5;
        resourceIds[16] = R.drawable.p6;
        resourceIds[17] = R.drawable.p7;
        resourceIds[18] = R.drawable.p8;
        resourceIds[19] = R.drawable.p9;
        resourceIds[20] = R.drawable.b0;
        resourceIds[21] = R.drawable.b1;
        resourceIds[22] = R.drawable.b2;
        resourceIds[23] = R.drawable.b3;
        resourceIds[24] = R.drawable.b4;
        resourceIds[25] = R.drawable.b5;
        resourceIds[26] = R.drawable.b6;
        resourceIds[27] = R.drawable.b7;
        resourceIds[28] = R.drawable.b8;
        resourceIds[29] = R.drawable.b9;
        resourceIds[30] = R.drawable.g0;
        resourceIds[31] = R.drawable.g1;
        resourceIds[32] = R.drawable.g2;
        resourceIds[33] = R.drawable.g3;
        resourceIds[34] = R.drawable.g4;
        resourceIds[35] = R.drawable.g5;
        resourceIds[36] = R.drawable.g6;
        resourceIds[37] = R.drawable.g7;
        resourceIds[38] = R.drawable.g8;
        resourceIds[39] = R.drawable.g9;
        resourceIds[40] = R.drawable.r0;
        resourceIds[41] = R.drawable.r1;
        resourceIds[42] = R.drawable.r2;
        resourceIds[43] = R.drawable.r3;
        resourceIds[44] = R.drawable.r4;
        resourceIds[45] = R.drawable.r5;
        resourceIds[46] = R.drawable.r6;
        resourceIds[47] = R.drawable.r7;
        resourceIds[48] = R.drawable.r8;
        resourceIds[49] = R.drawable.r9;
        resourceIds[50] = R.drawable.t0;
        resourceIds[51] = R.drawable.t1;
        resourceIds[52] = R.drawable.t2;
        resourceIds[53] = R.drawable.t3;
        resourceIds[54] = R.drawable.t4;
        resourceIds[55] = R.drawable.t5;
        resourceIds[56] = R.drawable.t6;
        resourceIds[57] = R.drawable.t7;
        resourceIds[58] = R.drawable.t8;
        resourceIds[59] = R.drawable.t9;
        resourceIds[60] = R.drawable.o0;
        resourceIds[61] = R.drawable.o1;
        resourceIds[62] = R.drawable.o2;
        resourceIds[63] = R.drawable.o3;
        resourceIds[64] = R.drawable.o4;
        resourceIds[65] = R.drawable.o5;
        resourceIds[66] = R.drawable.o6;
        resourceIds[67] = R.drawable.o7;
        resourceIds[68] = R.drawable.o8;
        resourceIds[69] = R.drawable.o9;
        resourceIds[70] = R.drawable.m0;
        resourceIds[71] = R.drawable.m1;
        resourceIds[72] = R.drawable.m2;
        resourceIds[73] = R.drawable.m3;
        resourceIds[74] = R.drawable.m4;
        resourceIds[75] = R.drawable.m5;
        resourceIds[76] = R.drawable.m6;
        resourceIds[77] = R.drawable.m7;
        resourceIds[78] = R.drawable.m8;
        resourceIds[79] = R.drawable.m9;
        resourceIds[80] = R.drawable.blocky;
        resourceIds[81] = R.drawable.blockp;
        resourceIds[82] = R.drawable.blockb;
        resourceIds[83] = R.drawable.blockg;
        resourceIds[84] = R.drawable.blockr;
        resourceIds[85] = R.drawable.blockt;
        resourceIds[86] = R.drawable.blocko;
        resourceIds[87] = R.drawable.block;
        resourceIds[88] = R.drawable.burning_r_1;
        resourceIds[89] = R.drawable.burning_r_2;
        resourceIds[90] = R.drawable.burning_r_3;
        resourceIds[91] = R.drawable.burning_r_4;
        resourceIds[92] = R.drawable.burning_r_5;
        resourceIds[93] = R.drawable.burning_r_6;
        resourceIds[94] = R.drawable.burning_g_1;
        resourceIds[95] = R.drawable.burning_g_2;
        resourceIds[96] = R.drawable.burning_g_3;
        resourceIds[97] = R.drawable.burning_g_4;
        resourceIds[98] = R.drawable.burning_g_5;
        resourceIds[99] = R.drawable.burning_g_6;
        resourceIds[100] = R.drawable.burning_k_1;
        resourceIds[101] = R.drawable.burning_k_2;
        resourceIds[102] = R.drawable.burning_k_3;
        resourceIds[103] = R.drawable.burning_k_4;
        resourceIds[104] = R.drawable.burning_k_5;
        resourceIds[105] = R.drawable.burning_k_6;
        resourceIds[106] = R.drawable.burning_p_1;
        resourceIds[107] = R.drawable.burning_p_2;
        resourceIds[108] = R.drawable.burning_p_3;
        resourceIds[109] = R.drawable.burning_p_4;
        resourceIds[110] = R.drawable.burning_p_5;
        resourceIds[111] = R.drawable.burning_p_6;
        resourceIds[112] = R.drawable.burning_b_1;
        resourceIds[113] = R.drawable.burning_b_2;
        resourceIds[114] = R.drawable.burning_b_3;
        resourceIds[115] = R.drawable.burning_b_4;
        resourceIds[116] = R.drawable.burning_b_5;
        resourceIds[117] = R.drawable.burning_b_6;
        resourceIds[118] = R.drawable.burning_o_1;
        resourceIds[119] = R.drawable.burning_o_2;
        resourceIds[120] = R.drawable.burning_o_3;
        resourceIds[121] = R.drawable.burning_o_4;
        resourceIds[122] = R.drawable.burning_o_5;
        resourceIds[123] = R.drawable.burning_o_6;
        resourceIds[124] = R.drawable.buy_button;
        resourceIds[125] = R.drawable.numbered_96;
        resourceIds[126] = R.drawable.blocks_96;
        resourceIds[127] = R.drawable.buttons_1440_e;
        resourceIds[128] = R.drawable.magic_popup;
        resourceIds[129] = wallTextures_front[resolutionIndex];
        resourceIds[130] = wallTextures_back[resolutionIndex];
        resourceIds[131] = levelTextures[resolutionIndex];
        resourceIds[132] = challenges[resolutionIndex];
        resourceIds[133] = fails [resolutionIndex];
        resourceIds[134] = R.drawable.options_1440;
        resourceIds[135] = successes[resolutionIndex];
        resourceIds[136] = reminds[resolutionIndex];
        resourceIds[137] = R.drawable.slider_button;
        resourceIds[138] = R.drawable.slider_button_on;
        resourceIds[139] = R.drawable.slider_off_groove;
        resourceIds[140] = R.drawable.slider_on_groove;
        resourceIds[141] = R.drawable.lives_popup_1;
        resourceIds[142] = helps_2[resolutionIndex];
        resourceIds[143] = helps_3[resolutionIndex];
        resourceIds[144] = helps_4[resolutionIndex];
        resourceIds[145] = helps_5[resolutionIndex];
        resourceIds[146] = R.drawable.leftarrow;
        resourceIds[147] = R.drawable.rightarrow;
        resourceIds[148] = R.drawable.example_textures_2;

        resourceIds[149] = R.drawable.star1;
        resourceIds[150] = R.drawable.star2;
        resourceIds[151] = R.drawable.star3;
        resourceIds[152] = R.drawable.star4;
        resourceIds[153] = backgrounds[resolutionIndex];
        resourceIds[154] = R.drawable.ok;
        resourceIds[155] = R.drawable.coming_next;
        resourceIds[156] = R.drawable.magic_icon_on;
        resourceIds[157] = R.drawable.magic_icon_off;
        resourceIds[158] = R.drawable.decel_icon_on;
        resourceIds[159] = R.drawable.decel_icon_off;
        resourceIds[160] = R.drawable.blank_icon;
        resourceIds[161] = R.drawable.magic_selection;
        resourceIds[162] = R.drawable.decel_popup;
        resourceIds[163] = R.drawable.decel_purchase_popup;
    }

    /**
     * Hands one drawable to MultiTextureLoader along with this renderer. retrieveTextureId reads
     * the result and asks for index + 1, so textures load one after another. glSurfaceView must be
     * set before the first call.
     */
    private void loadTexture(int index) {
        MultiTextureLoader.setResourceId(resourceIds[index]);
        MultiTextureLoader.loadResource(index, context, glSurfaceView, this);
    }

    /**
     * Routes a loaded handle by index range; the ranges must match setResourceIds.
     */
    public void retrieveTextureId(int index) {
        if (index < 80) {
            retrieveLevelDigitTextureId(index);
        } else if (index < 88) {
            retrieveLevelBlockTextureId(index);
        } else if (index < 124) {
            retrieveBurningBlockTextureId(index);
        } else {
            retrieveRandomTextureId(index);
        }
    }

    /**
     * Stores the handle, then continues the chain with the next index.
     */
    public void retrieveLevelDigitTextureId(int index) {
        int colour = index / 10;
        int digit = index - colour * 10;
        levelDigitTextures[colour][digit] = MultiTextureLoader.getTextureId();
        loadTexture(index+1);
    }

    public void retrieveLevelBlockTextureId(int index) {
        int blockIndex = index - 80;
        levelBlockTextures[blockIndex] = MultiTextureLoader.getTextureId();
        loadTexture(index+1);
    }

    /**
     * Frame codes run colour by colour, six frames per colour.
     */
    public void retrieveBurningBlockTextureId(int index) {
        int frameCode = index - 88;
        int colour = frameCode / 6;
        int frame = frameCode - colour * 6;
        burningBlockTextures[colour][frame] = MultiTextureLoader.getTextureId();
        loadTexture(index+1);
    }

    /**
     * Stores a single texture by slot; the last slot, 39 (index 163), ends the chain and leaves
     * the loading screen.
     */
    public void retrieveRandomTextureId(int index) {
        int slot = index - 124;
        int tid = MultiTextureLoader.getTextureId();
        switch (slot) {
            case 0: buyButtonTexture = tid; break;
            case 1: numberedBlocksTexture = tid; break;
            // The two widest buckets keep the sheets that loadTextures gave them.
            case 2: if (resolutionIndex < 5) fancyBlocksTexture = tid; break;
            case 3: if (resolutionIndex < 5) buttonsTexture = tid; break;
            case 4: magicPurchasePopupTexture = tid; break;
            case 5: wallTexture_front = tid; break;
            case 6: wallTexture_back = tid; break;
            case 7: levelsTexture = tid; break;
            case 8: challengeTexture = tid; break;
            case 9: failedTexture = tid; break;
            case 10: optionsTexture = tid; break;
            case 11: succeededTexture = tid; break;
            case 12: remindTexture = tid; break;
            case 13: sliderOffButtonTexture = tid; break;
            case 14: sliderOnButtonTexture = tid; break;
            case 15: sliderOffGrooveTexture = tid; break;
            case 16: sliderOnGrooveTexture = tid; break;
            case 17: livesPopupTexture = tid; break;
            case 18: helpTexture2 = tid; break;
            case 19: helpTexture3 = tid; break;
            case 20: helpTexture4 = tid; break;
            case 21: helpTexture5 = tid; break;
            case 22: leftArrowtexture = tid; break;
            case 23: rightArrowTexture = tid; break;
            case 24: exampleTexture = tid; break;
            case 25: sparkles[0] = tid; break;
            case 26: sparkles[1] = tid; break;
            case 27: sparkles[2] = tid; break;
            case 28: sparkles[3] = tid; break;
            case 29: backgroundTextureBase = tid; break;
            case 30: okTexture = tid; break;
            case 31: alertTwoTexture = tid; break;
            case 32: toolbarOnIconTextures[0] = tid; break;
            case 33: toolbarOffIconTextures[0] = tid; break;
            case 34: toolbarOnIconTextures[1] = tid; break;
            case 35: toolbarOffIconTextures[1] = tid; break;
            case 36: toolbarIconTexture = tid; populateOtherToolIcons(); break;
            case 37: magicSelectionTexture = tid; break;
            case 38: decelSelectionTexture = tid; break;
            case 39: decelPurchasePopupTexture = tid; break;
        }
        // Slots below 39 keep the chain going.
        if (slot < 39) {
            loadTexture(index+1);
        } else {
            // All textures loaded: leave the loading screen
            int gstate = game.getGameState();
            // A purchase that is still loading resumes play, and a failed hearts purchase returns
            // to the wait screen. Otherwise help or the level picker shows, depending on the help
            // setting.
            if (gstate != Game.LOADING_AFTER_DECEL_PURCHASE &&
                    gstate != Game.LOADING_AFTER_FAILED_DECEL_PURCHASE &&
                    gstate != Game.LOADING_AFTER_MAGIC_PURCHASE &&
                    gstate != Game.LOADING_AFTER_FAILED_MAGIC_PURCHASE &&
                    gstate != Game.LOADING_AFTER_HEARTS_PURCHASE) {
                if (gstate == Game.LOADING_AFTER_FAILED_HEARTS_PURCHASE) {
                    game.setGameState(Game.GAME_WAITING);
                } else if (settings.isShowingHelp()) {
                    game.setGameState(Game.SHOWING_HELP_1);
                } else {
                    game.setGameState(Game.LEVEL_REQUIRED);
                }
            } else {
                game.setGameState(Game.LEVEL_IN_PROGRESS);
            }
        }
    }

    public void retrieveTextureIds(int stage) {
    }

    /**
     * Slots 2–4 all use the blank icon as their off icon; no code here makes them live, so they
     * need no on icon.
     */
    private void populateOtherToolIcons() {
        toolbarOffIconTextures[2] = toolbarIconTexture;
        toolbarOffIconTextures[3] = toolbarIconTexture;
        toolbarOffIconTextures[4] = toolbarIconTexture;
    }

    /**
     * The font sheets load synchronously, ahead of the chain.
     */
    private void setFontTextures() {
        digitsTexture = TextureHelper.loadTexture(context, R.drawable.digitsplus);
        capitalsTexture = TextureHelper.loadTexture(context, R.drawable.caps65b);
        lowersTexture = TextureHelper.loadTexture(context, R.drawable.lows65b);
    }

    /**
     * loadTexture needs this view, so it must be set before onSurfaceChanged runs.
     */
    public void setGlSurfaceView(GLSurfaceView glSurfaceView) {
        this.glSurfaceView = glSurfaceView;
    }

    private void confirmBlocks() {
        Block square = new SquareBlock(0, 0, 1.0f);
        Log.e(TAG, square.toString());
        square.rotate();
        Log.e(TAG, "90 > " + square.toString());
        square.rotate();
        Log.e(TAG, "180 > " + square.toString());
        square.rotate();
        Log.e(TAG, "270 > " + square.toString());
    }


}
