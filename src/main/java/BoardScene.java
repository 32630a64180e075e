/*
 * Builds a 9 by 9 board of textured tile meshes, plus a separate cursor mesh, with the M3G API.
 * The constructor loads the meshes from model files and creates the shared texture coordinates and
 * the two blank-tile appearances. buildGroups then places every tile and puts each row into its
 * own Group under rootGroup. loadValueTextures must run before setCellAppearance, because it fills
 * the numbered appearances that method picks from. resetCell restores a cell's blank colour, and
 * loadGameOverTextures overwrites the first nine number slots for setTileAppearance. Blank colours
 * alternate by 3 by 3 block: green on corner and centre blocks, pink on the rest.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transformable;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.World;

public final class BoardScene {
	/**
	 * Indexed [row][position]: the first index picks the row Group, the second the x position
	 * within it. Static, so a new BoardScene replaces the meshes for every user.
	 */
	public static final Mesh[][] tiles = new Mesh[9][9];
	public static       Mesh     cursorMesh;
	public static GlyphMetrics fontImage;
	public static GlyphMetrics redFont;
	// Blank tile appearances
	private Appearance textureAppearance;
	private Appearance pinkAppearance;
	private Appearance greenAppearance;
	public Image appPinkGreenImage;
	// Appearances for the numbered tiles
	private final Appearance[] numberAppearances = new Appearance[54]; 
	
	/**
	 * Holds group0 to group8 in order; groupN contains exactly the nine tiles of tiles[N].
	 */
	public Group rootGroup;
	public Group group0;
	public Group group1;
	public Group group2;
	public Group group3;
	public Group group4;
	public Group group5;
	public Group group6;
	public Group group7;
	public Group group8;
	
	public short texOffset = 0;
	/**
	 * Read as 24 vertices of (s, t) pairs; only the first four carry corner coordinates (1,0),
	 * (0,0), (1,1), (0,1), so a texture spans the whole tile quad once.
	 */
	public short texCoordIndices[] = {
			1,0,0,0,
			1,1,0,1,
			0,0,0,0,
			0,0,0,0,
			0,0,0,0,
			0,0,0,0,
			0,0,0,0,
			0,0,0,0,
			0,0,0,0,
			0,0,0,0,
			0,0,0,0,
			0,0,0,0
		};
	
	/**
	 * Static and built in the constructor, so buildGroups and the appearance setters need a
	 * constructed instance first.
	 */
	private static VertexArray texCoords;

	
	public BoardScene() {
		cursorMesh = loadCursor();
		((Transformable) cursorMesh).setScale(
			0.02f,
			0.02f,
			0.02f
		);
		// Runs before texCoords exists, so loadTiles only duplicates and scales meshes; texture
		// coordinates are attached later by buildGroups and the setters.
		loadTiles("/7s_GameBox.m3g");
		// The array holds 48 shorts, giving 24 vertices with 2 components each, stored as 2-byte
		// values.
		texCoords = new VertexArray(texCoordIndices.length /2, 2, 2);
		texCoords.set(0, texCoordIndices.length /2, texCoordIndices);
		// Each call builds a new Appearance, so green and pink stay separate objects even though
		// createAppearance reuses one field.
		greenAppearance = createAppearance ("/7s_blankGreen.png");
		pinkAppearance = createAppearance ("/7s_blankPink.png");
		try {
			appPinkGreenImage = Image.createImage("/7s_appPinkGreen.png");
		} catch (Exception e) {}	
	}
	
	/**
	 * Fills slots 0 to 26 from the green strip and 27 to 53 from the pink strip; postMode starts
	 * both at pixel row 48 instead of 0.
	 */
	public final void loadValueTextures(boolean postMode) {
		loadAppearances("/7s_greenVal.png", 0, 27 ,postMode) ;
		loadAppearances("/7s_pinkVal.png", 27, 54, postMode) ;
	}

	private static Mesh loadCursor() {
		Mesh cursor = null;
		World world = null;
		
		try {
			Object3D[] models;
			models = Loader.load("/7s_Cursor.m3g");
			world = (World)models[0]; 
		}
		catch (Exception e) {
			System.out.println("THIS IS LOAD3D");
		}
		
		// Looks up the node with user ID 140009 in the loaded world. The duplicate gives the
		// caller its own copy, separate from the loaded scene graph.
		cursor = (Mesh) ((Group) world).find(140009);
		cursor = (Mesh) cursor.duplicate();
		return cursor;
	}
	
	/**
	 * Makes 81 independent copies of the same model node, one per cell, each scaled to 0.28.
	 */
	private static void loadTiles(String fileName) {
		World world = null;
		try {
			world = (World)Loader.load(fileName)[0];
		} catch (Exception e) {
			System.out.println("THIS IS LOAD3D");
		}
		for (int j=0; j<9; j++) {
			for (int i=0; i<9; i++) {
				tiles[j][i] = (Mesh) ((Group) world).find(140009);
				tiles[j][i] = (Mesh) tiles[j][i].duplicate();
				((Transformable) tiles[j][i]).setScale(
					0.28f,
					0.28f,
					0.28f
				);
			}
		}
	}
	/**
	 * Builds a texture with linear image filtering, nearest mipmap selection, repeat wrapping and
	 * additive blending. The result is stored in textureAppearance as well as returned.
	 */
	private Appearance createAppearance (String name) {
		Texture2D texture = null;
		Image image = null;
		try {
			image = Image.createImage(name);
			Image2D imgObj = new Image2D(Image2D.RGBA, image);
			texture = new Texture2D(imgObj);
			texture.setFiltering(Texture2D.FILTER_LINEAR,
					Texture2D.FILTER_NEAREST);
			texture.setWrapping(Texture2D.WRAP_REPEAT,
					Texture2D.WRAP_REPEAT);
			texture.setBlending(Texture2D.FUNC_ADD);
			textureAppearance = new Appearance();
			CompositingMode composeMode = new CompositingMode();
			textureAppearance.setCompositingMode(composeMode);
			textureAppearance.setTexture(0, texture);
		} catch (Exception e) {System.out.println("create App exception" + e);}
		return textureAppearance;
	}
	/**
	 * Cuts 16 by 16 cells from a strip image, rotated 180 degrees, into
	 * numberAppearances[numStart] up to numEnd - 1. texOffset serves as the source y coordinate,
	 * and the method leaves it changed afterwards.
	 */
	private void loadAppearances(String file, int numStart, int numEnd, boolean postMode) {
		Image image = null;
		try {
			image = Image.createImage(file);
		} catch (Exception e) {}
		Image2D image2D = null;
		Texture2D texture = null;
		short xLocation = 0;
		texOffset = 0;
		if (!postMode)
			texOffset = 0;
		else
			texOffset = 48;
		for (int k=numStart; k<numEnd; k++) {
			// For 27 cells the source must be at least 144 pixels wide and reach 48 pixels below
			// the start row.
			Image image2 = Image.createImage(image, xLocation, texOffset, 16, 16, Sprite.TRANS_ROT180);
			image2D = new Image2D(Image2D.RGBA, image2);
			try {
				texture = new Texture2D(image2D);
				texture.setFiltering(Texture2D.FILTER_LINEAR,
						Texture2D.FILTER_NEAREST);
				texture.setWrapping(Texture2D.WRAP_REPEAT,
						Texture2D.WRAP_REPEAT);
				texture.setBlending(Texture2D.FUNC_ADD);
			} catch (Exception e) {System.out.println("Texture Problem");}
			numberAppearances[k] = new Appearance();
			numberAppearances[k].setTexture(0, texture);
			xLocation += 16;
			// Wraps after nine cells. After the cell at x = 128, x becomes 144, so the next cell
			// starts at x = 0 one row down. Slots 0 to 8 therefore come from the first strip row,
			// 9 to 17 from the second, and 18 to 26 from the third.
			if (xLocation > 128) {
				xLocation = 0;
				texOffset += 16;
			}
			
		}
	}
	
	/**
	 * Every tile gets y = -1.0 and z = -0.5, so rows differ only in which Group holds them.
	 */
	public final void buildGroups() {
		float xAxis = -0.5f;
		rootGroup = new Group();
		group0 = new Group();
		group1 = new Group();
		group2 = new Group();
		group3 = new Group();
		group4 = new Group();
		group5 = new Group();
		group6 = new Group();
		group7 = new Group();
		group8 = new Group();
		// Rows 0 to 2 and 6 to 8 go through placeTile, which makes outer positions green. Rows 3
		// to 5 are handled inline with the colours swapped, giving the block checkerboard.
		for(int i=0; i<9; i++){
			placeTile(0,i,xAxis);
			group0.addChild(tiles[0][i]);
			placeTile(1,i,xAxis);
			group1.addChild(tiles[1][i]);
			placeTile(2,i,xAxis);
			group2.addChild(tiles[2][i]);
			placeTile(6,i,xAxis);
			group6.addChild(tiles[6][i]);
			placeTile(7,i,xAxis);
			group7.addChild(tiles[7][i]);
			placeTile(8,i,xAxis);
			group8.addChild(tiles[8][i]);
			
			//row 3
			((Transformable) tiles[3][i]).setTranslation
					(xAxis,-1.0f,-0.5f);
			if (i < 3 || i >= 6) {
				tiles[3][i].getVertexBuffer().setTexCoords 
				(0, texCoords, 1.0f, null);
				tiles[3][i].setAppearance(0, pinkAppearance);
			} else {
				tiles[3][i].getVertexBuffer().setTexCoords 
				(0, texCoords, 1.0f, null);
				tiles[3][i].setAppearance(0, greenAppearance);
			}
			group3.addChild(tiles[3][i]);
			//row 4
			((Transformable) tiles[4][i]).setTranslation
					(xAxis,-1.0f,-0.5f);
			if (i < 3 || i >= 6) {
				tiles[4][i].getVertexBuffer().setTexCoords 
				(0, texCoords, 1.0f, null);
				tiles[4][i].setAppearance(0, pinkAppearance);
			} else {
				tiles[4][i].getVertexBuffer().setTexCoords 
				(0, texCoords, 1.0f, null);
				tiles[4][i].setAppearance(0, greenAppearance);
			}
			group4.addChild(tiles[4][i]);
			//row 5
			((Transformable) tiles[5][i]).setTranslation
					(xAxis,-1.0f,-0.5f);
			if (i < 3 || i >= 6) {
				tiles[5][i].getVertexBuffer().setTexCoords 
				(0, texCoords, 1.0f, null);
				tiles[5][i].setAppearance(0, pinkAppearance);
			} else {
				tiles[5][i].getVertexBuffer().setTexCoords 
				(0, texCoords, 1.0f, null);
				tiles[5][i].setAppearance(0, greenAppearance);
			}
			group5.addChild(tiles[5][i]);
			// A wider 0.38 step after positions 2 and 5 leaves a gap between 3-wide blocks. From
			// -0.5, x runs -0.5, -0.16, 0.18, 0.56, 0.90, 1.24, 1.62, 1.96, 2.30.
			if (i == 2 || i == 5)
				xAxis += 0.38f;
			else
				xAxis += 0.34f;
		}
		rootGroup.addChild(group0);
		rootGroup.addChild(group1);
		rootGroup.addChild(group2);
		rootGroup.addChild(group3);
		rootGroup.addChild(group4);
		rootGroup.addChild(group5);
		rootGroup.addChild(group6);
		rootGroup.addChild(group7);
		rootGroup.addChild(group8);
	}
	/**
	 * Used only for rows in the outer block bands: positions 0 to 2 and 6 to 8 get green, the
	 * middle three get pink.
	 */
	private void placeTile (int k, int i, float xAxis) {
		((Transformable) tiles[k][i]).setTranslation
				(xAxis,-1.0f,-0.5f);
		if (i < 3 || i >= 6) {
			tiles[k][i].getVertexBuffer().setTexCoords (0, texCoords, 1.0f, null);
			tiles[k][i].setAppearance(0, greenAppearance);
		} else {
			tiles[k][i].getVertexBuffer().setTexCoords (0, texCoords, 1.0f, null);
			tiles[k][i].setAppearance(0, pinkAppearance);
		}
	}
	/**
	 * valCol picks the row (first index) and valRow the position, the reverse of what the names
	 * suggest. valGroup 0, 1 or 2 selects a block of nine slots; any other valGroup adds nothing.
	 * value must be at least 1 because slot value - 1 is used.
	 */
	public final void setCellAppearance(int valGroup, int valCol, int valRow, int value) {
		switch (valGroup) {
		case 0:
			value+=0;
			break;
		case 1:
			value+=9;
			break;
		case 2:
			value+=18;
			break;
		}
		// Green cells (both indices outer, or both middle) take slots 0 to 26. Pink cells add 27.
		// For example, valGroup 1 and value 4 give 13, so slot 12 on green or slot 39 on pink.
		if (((valRow >= 0) && (valRow <=2)) || ((valRow >= 6) && (valRow < 9))) {
			if (((valCol >= 0) && (valCol <=2))|| ((valCol >= 6) && (valCol < 9)))  {
				tiles[valCol][valRow].getVertexBuffer().setTexCoords 
				(0, texCoords, 1.0f, null);
				tiles[valCol][valRow].setAppearance(0, numberAppearances[value-1]);	
			}
			else {
				value +=27;
				tiles[valCol][valRow].getVertexBuffer().setTexCoords 
				(0, texCoords, 1.0f, null);
				tiles[valCol][valRow].setAppearance(0, numberAppearances[value-1]);	
			}			
		} else if ((valRow >= 3) && (valCol >= 3) && (valRow < 6) && (valCol <6)) {
			tiles[valCol][valRow].getVertexBuffer().setTexCoords 
			(0, texCoords, 1.0f, null);
			tiles[valCol][valRow].setAppearance(0, numberAppearances[value-1]);	
		} else {	//remaining cells use the second texture set
			// Reached when valRow is in 3 to 5 but valCol is outside it, which is a pink block.
			value +=27;
			
			tiles[valCol][valRow].getVertexBuffer().setTexCoords 
			(0, texCoords, 1.0f, null);
			tiles[valCol][valRow].setAppearance(0, numberAppearances[value-1]);	
		}		
	}
	
	/**
	 * Uses the same block test as setCellAppearance, so a cleared cell gets back the colour
	 * buildGroups gave it.
	 */
	public final void resetCell(int valCol, int valRow) {
		if (((valRow >= 0) && (valRow <=2)) || ((valRow >= 6) && (valRow < 9))) {
			if (((valCol >= 0) && (valCol <=2))|| ((valCol >= 6) && (valCol < 9)))  {
				tiles[valCol][valRow].getVertexBuffer().setTexCoords 
				(0, texCoords, 1.0f, null);
				tiles[valCol][valRow].setAppearance(0, greenAppearance);	
			}
			else {
				tiles[valCol][valRow].getVertexBuffer().setTexCoords 
				(0, texCoords, 1.0f, null);
				tiles[valCol][valRow].setAppearance(0, pinkAppearance);	
			}			
		} else if ((valRow >= 3) && (valCol >= 3) && (valRow < 6) && (valCol <6)) {
			tiles[valCol][valRow].getVertexBuffer().setTexCoords 
			(0, texCoords, 1.0f, null);
			tiles[valCol][valRow].setAppearance(0, greenAppearance);	
		} else {	
			
			tiles[valCol][valRow].getVertexBuffer().setTexCoords 
			(0, texCoords, 1.0f, null);
			tiles[valCol][valRow].setAppearance(0, pinkAppearance);	
		}		
	}

	/**
	 * Replaces numberAppearances[0] to [8] with nine cells from pixel row 0 of the game-over
	 * strip, with no row wrap. After this, green valGroup 0 values show these images until
	 * loadValueTextures runs again.
	 */
	public final void loadGameOverTextures() {
		Image image = null;
		try {
			image = Image.createImage("/7s_GameOver.png");
		} catch (Exception e) {System.out.println("exception " + e);}
		Image2D image2D = null;
		Texture2D texture = null;
		short xLocation = 0;
		for (int l=0; l<9; l++) {
			Image image2 = Image.createImage(image, xLocation, 0, 16, 16, Sprite.TRANS_ROT180);
			image2D = new Image2D(Image2D.RGBA, image2);
			texture = new Texture2D(image2D);
			texture.setFiltering(Texture2D.FILTER_LINEAR,
					Texture2D.FILTER_NEAREST);
			texture.setWrapping(Texture2D.WRAP_REPEAT,
					Texture2D.WRAP_REPEAT);
			texture.setBlending(Texture2D.FUNC_ADD);
			numberAppearances[l] = new Appearance();
			numberAppearances[l].setTexture(0, texture);
			xLocation += 16;
		}
	}
	
	/**
	 * Only affects row 4, the middle row. With m from 0 to 8 after loadGameOverTextures, it shows
	 * a game-over cell.
	 */
	public final void setTileAppearance(int i, int m) {
		tiles[4][i].getVertexBuffer().setTexCoords 
		(0, texCoords, 1.0f, null);
		tiles[4][i].setAppearance(0, numberAppearances[m]);
	}
}
