/*
 * Converts a rectangle given in base units into two coordinate systems when it is constructed.
 * Game coordinates run from -1 to 1 across the base width and from 1 at the top to -1 at the
 * bottom of the base height; contains uses them for hit testing. Screen values hold the
 * rectangle's centre and size, divided by xRatio for drawing.
 */
package uk.quabeno.game.objects;

public class Boundary {
	private static final String TAG = "Boundary";
	private float xRatio, baseWidth, baseHeight, left, right, top, bottom, width, height, midX, midY;
	private float leftGame, rightGame, topGame, bottomGame;
	private float screenX, screenY, screenH, screenW;

	// edges are given in base units; the base height is 1.5 times the base width
	public Boundary(float baseWidth, float xRatio, float left, float right, float top, float bottom) {
		this.baseWidth = baseWidth;
		this.baseHeight = 1.5f * baseWidth;
		this.xRatio = xRatio;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		width = right - left;
		height = bottom - top;
		midX = (right + left)/2f;
		midY = (top + bottom)/2f;
		// The game edges are worked out once here, so contains only compares numbers.
		leftGame = toGameX(left);
		rightGame = toGameX(right);
		topGame = toGameY(top);
		bottomGame = toGameY(bottom);
		// Screen position uses the centre, while the height and width are converted as lengths.
		screenX = toScreenX(midX);
		screenY = toScreenY(midY);
		screenH = toScreenH(height);
		screenW = toScreenW(width);
	}
	
	private float toScreenX(float x) {
		// Example: baseWidth 100, xRatio 1 and x 75 give 0.5.
		return ((2f * x)/baseWidth - 1f)/xRatio;
	}
	
	private float toScreenY(float y) {
		// This divides by baseWidth rather than baseHeight, so vertical lengths use the same scale
		// as horizontal ones; with baseWidth 100 and xRatio 1, y 0 gives 1.5 and y 75 gives 0.
		return (baseHeight - 2f * y)/(baseWidth * xRatio);
	}
	
	private float toScreenH(float h) {
		return 2f * h/(baseWidth * xRatio);
	}
	
	private float toScreenW(float w) {
		return 2f * w/(baseWidth * xRatio);
	}
	
	private float toGameX(float x) {
		return (2f * x)/baseWidth - 1f;
	}
	
	private float toGameY(float y) {
		// The y axis is flipped, so y 0 gives 1 and y equal to baseHeight gives -1.
		return (baseHeight - 2f * y)/baseHeight;
	}
	
	public boolean contains(float[] gameCoords) {
		// Index 0 is x and index 1 is y, and the edges count as inside; bottomGame is the lower
		// bound because y was flipped.
		boolean result = true;
		if (gameCoords[0] < leftGame || gameCoords[0] > rightGame || 
				gameCoords[1] < bottomGame || gameCoords[1] > topGame)
			result = false;
		return result;
	}
	
	public float getScreenX() {
		return screenX;
	}
	
	public float getScreenY() {
		return screenY;
	}
	
	public float getScreenW() {
		return screenW;
	}
	
	public float getScreenH() {
		return screenH;
	}
	@Override
	public String toString() {
		return "Boundary [" + leftGame + " - " + rightGame + "] [" + topGame + " - " + bottomGame + "]\nscreenX,Y,W,H " + screenX + " " + screenY + " " + screenW + " " + screenH;
	}

}
