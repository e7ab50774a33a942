/*
 * Renders a fog-shaded, vertex-coloured tunnel with OpenGL ES 2.0 while the camera flies along a
 * precomputed path through it. Two tunnel meshes take turns: once the camera nears the end of one
 * path it jumps into the other, and the hidden one is then rebuilt with new random geometry and
 * colour schemes. Each frame the vertex colours are blended between two of seven palettes, and can
 * be scaled per RGB channel by music levels taken either from player FFT bytes or from microphone
 * samples run through an FFT. The expected call order is constructor, initialize(), then
 * surfaceCreated() and surfaceChanged() on the GL thread, then drawGL() once per frame. The class
 * keeps its state in fields and reads shared static settings from SettingsHandlerAFX,
 * MainMenuActivity and GLActivity.
 */
package tunnel.astral.animation;

import android.content.Context;
import android.media.AudioRecord;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Objects;
import java.util.Random;

import tunnel.astral.contexts.GLActivity;
import tunnel.astral.contexts.MainMenuActivity;
import tunnel.astral.contexts.MicActivity;
import tunnel.astral.fft.RealDoubleFFT;
import tunnel.astral.graphics.SwingedShapeOpt;
import tunnel.astral.musicvisualization.ColorVisualizerMorphs;
import tunnel.astral.musicvisualization.FFTData;
import tunnel.astral.musicvisualization.VisualizerHandler;
import tunnel.astral.utilities.RandomLibrary;
import tunnel.astral.utilities.TheLibrary;

class Astralplanemusic {
	private final int total = 6000;
	private final GL2Visual visualizer;
	private final Context context;
	private final int jMax;
	private int order;
	/**
	 * Static, so the scheme-table cycle set by makeTunnel carries on across instances.
	 */
	private static int changeCounter;
	private ShortBuffer indiceBuffer;
	private FloatBuffer vertexBufferLT1;
	private FloatBuffer vertexBufferLT2;
	private RealDoubleFFT transformer;
	short[] buffer;
	private final Random rand;
	private ColorVisualizerMorphs colorVisualizer;
    double[] toTransform;
    private int morphcount;
    private float[] morphedColors;
    private FloatBuffer colorBuffer;
    private float[] colorsV1;
    private float[] colorsV2;
    private float[] colorsV3;
    private float[] colorsV4;
    private float[] colorsV5;
    private float[] colorsV6;
    private float[] colorsV7;
    private float[] colorsM1;
    private float[] colorsM2;
    private int chooserc1;
    private int chooserc2;
    /**
     * Direction of the colour morph: true while morphcount counts down, false while it counts up.
     */
    private boolean down = true;
    private int wayCounter;
    /**
     * Look-at index on the camera path, kept 15 steps ahead of wayCounter, the eye index.
     */
    private int wayCounterC = 15;
    private int drawCounter;
    /**
     * Path steps the camera advances per frame.
     */
    int absoluteSpeed;
    AudioRecord audioRecord;
     int bufferReadResult;
    /**
     * Camera paths for the first and second tunnel meshes, each wayLength points long.
     */
    private float[][] theWay;
    private float[][] theWay2;
    /**
     * Selects which mesh and path are shown; tunnelChange2 marks that the hidden mesh still needs
     * rebuilding after a switch.
     */
    private boolean tunnel1 = true;
    private boolean tunnelChange2 = true;
    private boolean visualizeMusicMic;
    private boolean visualizeMusicPlayersOrRadio = false;
    final int maxSpeed = 30;
    private SwingedShapeOpt s1;
    private FloatBuffer fogColorsBuffer;
	private int wayLength;
	private int videoCounter = 4;

	// Handles to Shader
	private int fogProgram;
	private int mColorHandler;
	private int mPositionHandler;
	private int mMVPMatrixHandle;
    private int mFogColorHandler;
    private int mDensityUniformHandler;

	/**
	 * Allocates the FFT and its sample buffers only in paid or adMic mode; drawGL also allocates
	 * them later when MicActivity.adMicChanged is set.
	 */
	public Astralplanemusic(final Context context, final GL2Visual visualizer) {
		this.context = context;
		jMax = 300;
		this.visualizer = visualizer;
		rand = new Random(System.currentTimeMillis());
		changeCounter = RandomLibrary.Intervall(rand, 0, 100) / 10;
	    drawCounter = 0;
		// Cast mode halves the flight speed from 2 to 1 path steps per frame.
		if (!SettingsHandlerAFX.cast)
			absoluteSpeed=2;
		else
			absoluteSpeed=1;

        if (MainMenuActivity.paid || MainMenuActivity.adMic) {
            transformer = new RealDoubleFFT(GLActivity.blockSize);
            buffer = new short[GLActivity.blockSize];
            toTransform = new double[GLActivity.blockSize];
        }
    }
	

    /**
     * Must run before drawGL, because it builds the first mesh, its path and the colour buffers.
     */
    public void initialize() {
    	wayLength = 4000;
        colorVisualizer = new ColorVisualizerMorphs(rand, 170, 6, 55, false);
        final short[] indices = TheLibrary.createIndicesTunnel(total, 20);

        final ByteBuffer indicesBuffer = ByteBuffer.allocateDirect(indices.length * 2);
        indicesBuffer.order(ByteOrder.nativeOrder());
        indiceBuffer = indicesBuffer.asShortBuffer();
        indiceBuffer.put(indices);
        indiceBuffer.position(0);
        // Building the first tunnel also fills colorsV1 to colorsV7 as a side effect, so
        // morphedColors can only be sized after this call.
        vertexBufferLT1 = makeRandomTunnel1();
        morphedColors =  new float[colorsV1.length];
    	colorsM1 = colorsV5;
    	// chooserc1 is still 0 here, so getChooser keeps drawing until it gets an index other than
    	// 0 for the second endpoint.
    	colorsM2 = choosecolors2(); 
    	ByteBuffer colorByteBuffer = ByteBuffer.allocateDirect(colorsV1.length * 4);
		colorByteBuffer.order(ByteOrder.nativeOrder());
		colorBuffer = colorByteBuffer.asFloatBuffer();
        // fogColor is an instance field initializer, so it is already set when this runs after
        // construction.
        fogColorsBuffer = makeFloatBuffer(fogColor);
    }
    
    
	public void setAudioRecord(AudioRecord ar){
        audioRecord = ar;
    }
	
	/**
	 * Builds the second tunnel with xswing 1 and stores its camera path in theWay2, so drawGL can
	 * switch to it.
	 */
	private FloatBuffer makeRandomTunnel2()   {
	    	SwingedShapeOpt s = makeTunnel(waveLength(), 1);
	    	theWay2 = constructPath(s);
	        FloatBuffer vBuff = visualizer.createVertexBuffer(s);
	        vBuff.put(s.getVertices());
	        vBuff.position(0);
	        return vBuff;
	    }
	 /**
	  * Random swing value for a new tunnel; a sum above 150 is pulled back by 134, so 151 becomes
	  * 17.
	  */
	 private int waveLength() {
			int length = RandomLibrary.Intervall(rand, 0, 125)+25;
			if (length > 150){
				length = length - 134;
			}
		return length;
		}
   private FloatBuffer makeRandomTunnel1()   {
    	s1 = makeTunnel(waveLength(), 0);
    	theWay = constructPath(s1);
        FloatBuffer vBuff = visualizer.createVertexBuffer(s1);
        vBuff.put(s1.getVertices());
        vBuff.position(0);
        return vBuff;
    }
   /**
    * Builds and creates one tunnel shape, then copies its seven colour arrays into colorsV1 to
    * colorsV7, replacing the palette pool that the morph draws from.
    */
   private SwingedShapeOpt makeTunnel(int mod, int xswing) {
	   // order is taken before the increment, so successive tunnels go through the eight scheme
	   // sets in turn, e.g. 7 is followed by 0.
	   order = changeCounter%8;
       changeCounter++;
       SwingedShapeOpt s  = new SwingedShapeOpt(total, jMax, 3f, 2.5, 0.5f,  2);
   	   s.setwayLength(wayLength);
   	   // A setting of 99 means "use the caller's swing", which is 0 for the first tunnel and 1 for
   	   // the second.
   	   if (SettingsHandlerAFX.dir == 99)
		   	s.setxswing(xswing);
  		else
  			s.setxswing(SettingsHandlerAFX.dir);
     	s.setZAdjust(4);
   		s.setrideRadie(12);
   		s.setslowconstant(4);
   		// A radius setting of 1000 means the random value from waveLength is used; any other value
   		// overrides it.
   		if (SettingsHandlerAFX.radius == 1000)
   			s.setMod(mod);
   		else
   			s.setMod(SettingsHandlerAFX.radius);

   		// A setting of 99 picks the scheme set by order; any other value is used as the single
   		// scheme for all seven slots.
   		if (SettingsHandlerAFX.tunnel_2 == 99){
   			switch (order) {
   	   			case 0:
   	   				s.setcolorschemes(17,18,12,13);
   	   				s.setMorecolorschemes(14,16,26);
   					break;
   	   			case 1:
   	   				s.setcolorschemes(15,13,12,18);
   	   				s.setMorecolorschemes(26,16,14);
   					break;
   	   			case 2:
   	   				s.setcolorschemes(16,13,12,26);
   	   				s.setMorecolorschemes(17,15,14);
   					break;
   	   			case 3:
   	   				s.setcolorschemes(16,17,15,26);
   	   				s.setMorecolorschemes(13,14,18);
   					break;
   	   			case 4:
   	   				s.setcolorschemes(12,18,15,26);
   	   				s.setMorecolorschemes(13,14,17);
   					break;
   	   			case 5:
   	   				s.setcolorschemes(18,26,15,14);
   	   				s.setMorecolorschemes(17,12,16);
   					break;
   	   			case 6:
   	   				s.setcolorschemes(18,16,15,26);
   	   				s.setMorecolorschemes(12,13,17);
   					break;
   	   			case 7:
   	   				s.setcolorschemes(12,18,17,15);
   	   				s.setMorecolorschemes(16,14,13);
   					break;
   	   			default:
   	   				break;
   			}
   		}
   		else {
   			s.setcolorschemes(SettingsHandlerAFX.tunnel_2,SettingsHandlerAFX.tunnel_2,SettingsHandlerAFX.tunnel_2,SettingsHandlerAFX.tunnel_2);
   			s.setMorecolorschemes(SettingsHandlerAFX.tunnel_2,SettingsHandlerAFX.tunnel_2,SettingsHandlerAFX.tunnel_2);   			
   		}
   		// create must run after all setters, since the colour arrays read next are filled by it.
   		s.create();
   		colorsV1 = s.colors1;
        colorsV2 = s.colors2;
        colorsV3 = s.colors3;
        colorsV4 = s.colors4;
        colorsV5 = s.colors5;
        colorsV6 = s.colors6;
        colorsV7 = s.colors7;

       return s;
   }
   // Samples the camera path backwards along the tunnel, interpolating linearly between every 20th point.
   private float[][] constructPath(final SwingedShapeOpt s) {
		float[][] path = new float[wayLength][3];
		float[][] sourcePath = s.getCoordsPath();
		float x1 = 0f, x2 = 0f, y1 = 0f, y2 = 0f, z1 = 0f, z2 = 0f;
		int counter = 0;
		// Runs 4000 times, filling path[0] to path[3999]. The source path must hold index 5818,
		// and the lowest endpoint read is 1818.
		for (int i = 5818; i > 1818; i--) {
        	// At each multiple of 20, x2 becomes point i and x1 becomes point i-20; because i also
        	// drops by 20 before the next multiple, the new x2 equals the previous x1, so the
        	// segments join.
        	if (counter % 20 == 0){
				x1 = sourcePath[i-20][0];
				y1 = sourcePath[i-20][1];
				z1 = sourcePath[i-20][2];
				
				path[counter][0] = sourcePath[i][0];
				path[counter][1] = sourcePath[i][1];
				path[counter][2] = sourcePath[i][2];
			
				x2 = sourcePath[i][0];
				y2 = sourcePath[i][1];
				z2 = sourcePath[i][2];
	    	}
        	else{
        		// With k = counter%20 the weight moves from x2 toward x1; for k = 5 the value is
        		// 0.25*x1 + 0.75*x2.
        		path[counter][0] = (0.05f*((counter%20)*x1+(20-(counter%20))*x2));
        		path[counter][1] = (0.05f*(((counter%20)*y1+(20-(counter%20))*y2)));
        		path[counter][2] = (0.05f*((counter%20)*z1+(20-(counter%20))*z2));
        	}
        	counter++;
        }
        return path;
	}
	/**
	 * Direct buffer in native byte order with 4 bytes per float, rewound so GL reads from index 0.
	 */
	private static FloatBuffer makeFloatBuffer(final float[] arr) {
	       final ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
	        bb.order(ByteOrder.nativeOrder());
	        final FloatBuffer fb = bb.asFloatBuffer();
	        fb.put(arr);
	        fb.position(0);
	        return fb;
	    }
	 
   /**
    * Picks the first morph endpoint from the seven palettes by an index that differs from the
    * current second endpoint's index, and maps indices 0 to 6 to colorsV1 to colorsV7.
    */
   private float[] choosecolors1(){
    	chooserc1 = getChooser(chooserc2);
    	float[] theColor=null;
    	switch (chooserc1) {
			case 0:
				theColor=colorsV1;
				break;
			case 1:
				theColor=colorsV2;
				break;
			case 2:
				theColor=colorsV3;
				break;
			case 3:
				theColor=colorsV4;
				break;
			case 4:
				theColor=colorsV5;
				break;
			case 5:
				theColor=colorsV6;
				break;
			case 6:
				theColor=colorsV7;
				break;
		}
			
	return theColor;
    }
   private float[] choosecolors1Video(){
	   float[] theColor;
	   switch (videoCounter ) {
  			case 0:
  				theColor = colorsV5;
  				break;
  			case 1:
  				theColor = colorsV2;
  				break;
  			case 2:
  				theColor = colorsV3;
  				break;
  			case 3:
  				theColor = colorsV4;
  				break;
  			case 4:
  				theColor = colorsV5;
  				break;
  			case 5:
  				theColor = colorsV6;
  				break;
  			case 6:
  				theColor = colorsV7;
  				break;
  			default:
  				theColor = null;
  				break;
 		}
	   videoCounter++;
	   return theColor;
   }
   private float[] choosecolors2(){
	   	float[] theColor=null;
	   	chooserc2 = getChooser(chooserc1);
	   	switch (chooserc2) {
			case 0:
				theColor=colorsV1;
				break;
			case 1:
				theColor=colorsV2;
				break;
			case 2:
				theColor=colorsV3;
				break;
			case 3:
				theColor=colorsV4;
				break;
			case 4:
				theColor=colorsV5;
				break;
			case 5:
				theColor=colorsV6;
				break;
			case 6:
				theColor=colorsV7;
				break;
		}
			
	return theColor;
    } 
   /**
    * Retries until the result differs from nochange, so the two morph endpoints come from different
    * palette indices.
    */
   private int getChooser(int nochange) {
        int i = RandomLibrary.Intervall(rand, 0,70)/10;
        if (i == nochange)
        	return getChooser(nochange);
        else
            return i;
        }
   /**
    * With the blue value 0f passed by both fog setters, these make the fog colour yellow.
    */
   private final float redf = 1f;
	private final float greenf = 1f;
   /**
    * Fills morphedColors with a blend of colorsM1 and colorsM2, optionally scales red, green and
    * blue by music levels, steps the morph counter, and copies the result into colorBuffer.
    */
   private void morphPositions() {
	   float blue = 0f, red = 0f, green = 0f;
	   if (visualizeMusicPlayersOrRadio ){
		   // A per-band level is normalizer times RMS times a fixed gain, then lifted toward 1 by
		   // scale; with a setting of 3, scale is 0.3 and a red level of 0.5 becomes 0.5*0.7 + 0.3
		   // = 0.65, and a setting of 10 gives 1 for every band.
		   float scale = SettingsHandlerAFX.howMuchColorsFromMusicInverted * 0.1f;
			FFTData fftData = new FFTData(VisualizerHandler.mFFTBytes);
      		colorVisualizer.renderBaseMidTreble(fftData);
      		red = (colorVisualizer.getNormalizers()[0] * colorVisualizer.getRms()[0]) * 1.3f;
      		green = (colorVisualizer.getNormalizers()[1] * colorVisualizer.getRms()[1]) * 2.19f;
      		blue = (colorVisualizer.getNormalizers()[2] * colorVisualizer.getRms()[2]) * 2.29f;
      		
      		red = red * (1.f - scale) + scale;
      		green = green * (1f - scale) + scale; 
      		blue = blue * (1.f - scale) + scale;
	   }
        if(visualizeMusicMic){
			if(audioRecord!=null && buffer!=null && transformer!=null){
				// Only the first bufferReadResult entries of toTransform are refreshed; each
				// 16-bit sample is divided by 32768 to bring it into the range -1 to just under 1.
				bufferReadResult = audioRecord.read(buffer, 0, GLActivity.blockSize);
				for (int i = 0; i < GLActivity.blockSize && i < bufferReadResult; i++)
					toTransform[i] = buffer[i] / 32768.0;  
				// The FFT works in place, so toTransform holds the spectrum that micBaseMidTreble
				// reads next.
				transformer.ft(toTransform);
				if (toTransform != null){
	        		float scale = SettingsHandlerAFX.howMuchColorsFromMusicInverted * 0.1f;
        			colorVisualizer.micBaseMidTreble(toTransform);
		      		red = (colorVisualizer.getNormalizers()[0] * colorVisualizer.getRms()[0]) * 1.3f;
		      		green = (colorVisualizer.getNormalizers()[1] * colorVisualizer.getRms()[1]) * 2.19f;
		      		blue = (colorVisualizer.getNormalizers()[2] * colorVisualizer.getRms()[2]) * 2.29f;
		      		red = red * (1.f - scale) + scale; 
		      		green = green * (1f - scale) + scale; 
		      		blue = blue * (1f - scale) + scale;
	        	}			
			}
		}
		if (morphedColors != null)
	        for (int i=0 ; i < morphedColors.length; i++){
	        	// Each endpoint is weighted by its counter share; with morphLengthM 100,
	        	// morphLengthInvertedM 0.01 and morphcount 25, the result is 0.25*colorsM1 +
	        	// 0.75*colorsM2.
	        	morphedColors[i] = (morphcount*colorsM1[i] * SettingsHandlerAFX.morphLengthInvertedM) + ((SettingsHandlerAFX.morphLengthM - morphcount)*colorsM2[i] * SettingsHandlerAFX.morphLengthInvertedM);
	        	if (visualizeMusicPlayersOrRadio || visualizeMusicMic) {
	        		// rgbMusic 4, 5 or 6 pins one channel at 1, and 1, 2 or 3 pins two, so only
	        		// the others follow the music; any other value leaves all three driven.
	        		switch (SettingsHandlerAFX.rgbMusic) {
	        			case 5:
	        				red = 1f;
							break;
	        			case 4:
	        				green = 1f;
							break;
	        			case 6:
	        				blue = 1f;
							break;
	        			case 1:
	        				 blue = 1f;
	        				 green = 1f;
							break;
	        			case 2:
	        				blue = 1f;
	        				red = 1f;
							break;
	        			case 3:
	        				red = 1f;
	        				green = 1f;
							break;
	        		}
	        		// Colors are RGBA per vertex, and alpha (index 3) is never scaled. Results
	        		// above 1 are set to 1, and results below 0 to 0.
	        		switch (i%4) {
						case (0):
							morphedColors[i] = morphedColors[i] * red;
							if (morphedColors[i] > 1f)
								morphedColors[i] = 1f;
							if (morphedColors[i] < 0f)
								morphedColors[i] = 0f;
							break;
						case (1):
							morphedColors[i] = morphedColors[i] * green;
							if (morphedColors[i] > 1f)
								morphedColors[i] = 1f;
							if (morphedColors[i] < 0f)
								morphedColors[i] = 0f;
							break;
						case (2):
							morphedColors[i] = morphedColors[i] *  blue;
							if (morphedColors[i] > 1f)
								morphedColors[i] = 1f;
							if (morphedColors[i] < 0f)
								morphedColors[i] = 0f;
							break;
					}
	        	}
	        }
	       
        // An endpoint is replaced only when its weight is at or near zero: colorsM1 when counting
        // down past 0, and colorsM2 when counting up reaches morphLengthM, which hides the swap.
        if (down){
        if ( morphcount >= 0){
        	morphcount--;
        	}
        else{
        	colorsM1 = choosecolors1();
        	down = false;
        	}
        }
	    else{
	        if ( morphcount < SettingsHandlerAFX.morphLengthM){
	        	morphcount++;
	        	}
	    	else{
	    		colorsM2 = choosecolors2();
	        	down = true;
	    		}
	    	}
        // put advances the buffer position, so it is rewound for the next put and for GL to read
        // from the start.
        if (morphedColors != null)
        	colorBuffer.put(morphedColors);
        colorBuffer.position(0);
	   }
   /**
    * Resets the colour visualizer's band normalizers; initialize must have run first.
    */
   public void calibrate(){
   colorVisualizer.initnormalizers();
   }

   /**
    * Flips the shown mesh and arms the rebuild of the one just left, and draws both morph
    * endpoints again from the current palette pool.
    */
   private void changeTunnel(){
		tunnel1=!tunnel1;
		tunnelChange2 = true;
       	colorsM1 = choosecolors1();
    	colorsM2 = choosecolors2(); 
	}  
   
   /**
    * Red only until the first fog call, which overwrites the first three entries with the yellow
    * fog colour.
    */
   private final float fogColor[] = { 1.0f, 0.0f, 0.0f, 1.0f };
    /**
     * Per-frame entry: updates the music flags, morphs colours, places the camera, sets fog,
     * handles tunnel switching and rebuilding, applies a scheme change from settings, looks up
     * shader handles and draws.
     */
    void drawGL() {
        if (MainMenuActivity.audiomanager.isMusicActive() && MainMenuActivity.enableMusic && GLActivity.visualizeFocus & !SettingsHandlerAFX.mic)
            visualizeMusicPlayersOrRadio = true;
        else
        	visualizeMusicPlayersOrRadio = false;
    	// Mic visualization needs the mic setting plus paid or adMic mode, which is also when the
    	// FFT buffers exist.
    	if (MainMenuActivity.enableMusic && MainMenuActivity.realMusicVisualizer && GLActivity.visualizeFocus && (MainMenuActivity.paid || MainMenuActivity.adMic) && SettingsHandlerAFX.mic)
			visualizeMusicMic = true;
		else
			visualizeMusicMic = false;
		// Reallocates the FFT and buffers once adMic mode switches on, then clears the flag so
		// this runs only once per change.
		if (MainMenuActivity.adMic && MicActivity.adMicChanged) {
			transformer = new RealDoubleFFT(GLActivity.blockSize);
			buffer = new short[GLActivity.blockSize];
			toTransform = new double[GLActivity.blockSize];
			MicActivity.adMicChanged=false;
		}
	    morphPositions();
		float eyeX,eyeY,eyeZ;
		float lookX,lookY,lookZ;
		// Eye and look-at points come from the path of the mesh being shown.
		if (tunnel1){
			eyeX = theWay[wayCounter][0];
		    eyeY = theWay[wayCounter][1];
			eyeZ = theWay[wayCounter][2];
			lookX = theWay[wayCounterC][0];
			lookY = theWay[wayCounterC][1];
			lookZ = theWay[wayCounterC][2];
		}
		else{
			eyeX = theWay2[wayCounter][0];
		    eyeY = theWay2[wayCounter][1];
			eyeZ = theWay2[wayCounter][2];
			lookX = theWay2[wayCounterC][0];
			lookY = theWay2[wayCounterC][1];
			lookZ = theWay2[wayCounterC][2];
		}
		drawCounter++;
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glFrontFace(GLES20.GL_CW);
        Matrix.setLookAtM(visualizer.mViewMatrix, 0, eyeX, eyeY, eyeZ, lookX, lookY, lookZ, 0.0f, 1.0f, 0.0f);
         // Fog thickens over the last 250 path steps and thins over the first 250 steps of the
         // next run, masking the jump between meshes.
         if (wayCounter > 3750 && wayCounter <= wayLength)
			 setIncreasingFog();
        // The drawCounter check stops fog from being set during the very first run from the path
        // start.
        if (drawCounter > 500 && wayCounter >= 0 && wayCounter < 250) 
        	setDecreasingFog();
        wayCounter += absoluteSpeed;
        wayCounterC += absoluteSpeed;
        // Near either end of the path the camera skips 30 steps and switches tunnels; from 3981 it
        // becomes 4011, which wraps to 11, and look-at goes from 3996 to 4026, which wraps to 26.
        if (drawCounter > 500) {
			if (wayCounter > 3980 || wayCounter < 10) {
				wayCounter = wayCounter + 30;
				wayCounterC = wayCounterC + 30;
				changeTunnel();
			}
		}
        // Wrapping both indices by wayLength keeps them inside the 4000-entry path arrays.
        wayCounter = wayCounter % wayLength;
		wayCounterC = wayCounterC % wayLength;
		// The hidden mesh is rebuilt once per switch, after the camera is past step 3000 of the
		// shown one; tunnelChange2 starts true, so the second mesh is first built during the first
		// run.
		if (tunnelChange2 && wayCounter > 3000){
			if (tunnel1)
				vertexBufferLT2 = makeRandomTunnel2();
			else
				vertexBufferLT1 = makeRandomTunnel1();
			tunnelChange2 = false;
		}
		// A settings change re-applies the scheme table to s1 with the order last set by
		// makeTunnel, recreates it, and refreshes the palette pool and both endpoints before
		// clearing the flag.
		if (SettingsHandlerAFX.tunnelChange){
			if (SettingsHandlerAFX.tunnel_2 == 99){
				switch (order) {
					case 0:
						s1.setcolorschemes(17,18,12,13);
						s1.setMorecolorschemes(14,16,26);
						break;
					case 1:
						s1.setcolorschemes(15,13,12,18);
						s1.setMorecolorschemes(26,16,14);
						break;
					case 2:
						s1.setcolorschemes(16,13,12,26);
						s1.setMorecolorschemes(17,15,14);
						break;
					case 3:
						s1.setcolorschemes(16,17,15,26);
						s1.setMorecolorschemes(13,14,18);
						break;
					case 4:
						s1.setcolorschemes(12,18,15,26);
						s1.setMorecolorschemes(13,14,17);
						break;
					case 5:
						s1.setcolorschemes(18,26,15,14);
						s1.setMorecolorschemes(17,12,16);
						break;
					case 6:
						s1.setcolorschemes(18,16,15,26);
						s1.setMorecolorschemes(12,13,17);
						break;
					case 7:
						s1.setcolorschemes(12,18,17,15);
						s1.setMorecolorschemes(16,14,13);
						break;
					default:
						break;
				}
			}
			else {
				s1.setcolorschemes(SettingsHandlerAFX.tunnel_2,SettingsHandlerAFX.tunnel_2,SettingsHandlerAFX.tunnel_2,SettingsHandlerAFX.tunnel_2);
				s1.setMorecolorschemes(SettingsHandlerAFX.tunnel_2,SettingsHandlerAFX.tunnel_2,SettingsHandlerAFX.tunnel_2);   			
			}
			s1.create();
			colorsV1 = s1.colors1;
			colorsV2 = s1.colors2;
			colorsV3 = s1.colors3;
			colorsV4 = s1.colors4;
			colorsV5 = s1.colors5;
			colorsV6 = s1.colors6;
			colorsV7 = s1.colors7;
			colorsM1 = choosecolors1();
			colorsM2 = choosecolors2();
			SettingsHandlerAFX.tunnelChange = false;
		}
		// get Handle to shape's transformation matrix
        mMVPMatrixHandle = GLES20.glGetUniformLocation(fogProgram, "u_MVPMatrix");
        // Get Handle to the shape's vertex position
        mPositionHandler = GLES20.glGetAttribLocation(fogProgram, "a_Position");
        // Get Handle for Color
		mColorHandler = GLES20.glGetAttribLocation(fogProgram, "a_Color");
		// Set Fog Values
		mFogColorHandler = GLES20.glGetUniformLocation(fogProgram, "u_Fog_Color");
		mDensityUniformHandler = GLES20.glGetUniformLocation(fogProgram, "u_Density");
	
		draw();
	}
	/**
	 * Binds the default framebuffer, points the position and colour attributes at client-side
	 * buffers, uploads the fog colour and MVP matrix, and draws the indexed triangles.
	 */
	private void draw() {
		// enable rendering to the screen
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
		// Stride 12 is three 4-byte floats per vertex position.
		if (tunnel1)
			GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT1);
		else
			GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertexBufferLT2);
		// Enable a handle to the tunnel vertices
		GLES20.glEnableVertexAttribArray(mPositionHandler);
		// fogColor is uploaded every frame, while density keeps the value of the last fog call.
		GLES20.glUniform4fv(mFogColorHandler, 1, fogColor, 0);	
		// The morphed colours are copied into colorBuffer again here and rewound, because GL reads
		// the buffer from its current position.
		colorBuffer.put(morphedColors);
		colorBuffer.position(0);
		// Stride 16 is four 4-byte floats, RGBA, per vertex colour.
		GLES20.glVertexAttribPointer(mColorHandler, 4, GLES20.GL_FLOAT, false, 16, colorBuffer);
        GLES20.glEnableVertexAttribArray(mColorHandler);
        GLES20.glUseProgram(fogProgram);
        // MVP is projection times view times model.
        Matrix.multiplyMM(visualizer.mModelViewMatrix, 0, visualizer.mViewMatrix, 0, visualizer.mModelMatrix, 0);
        Matrix.multiplyMM(visualizer.mMVPMatrix, 0, visualizer.mProjectionMatrix, 0, visualizer.mModelViewMatrix, 0);
        // Apply the projection and view transformation
		GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, visualizer.mMVPMatrix, 0);
		// The model matrix is reset and rotated after the MVP has been uploaded, so the gyroscope
		// rotation takes effect on the next frame.
		if (GLActivity.enableGyroscope) {
			Matrix.setIdentityM(visualizer.mModelMatrix, 0);
			visualizer.handleGyroscopeRotation(0.145f);
		}
		// Draw the tunnel triangles
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 35880, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnableVertexAttribArray(mPositionHandler);
        GLES20.glEnableVertexAttribArray(mColorHandler);
		
	}
	 /**
	  * Compiles the fog shaders and links them into fogProgram; on a failed link the program is
	  * deleted and fogProgram is set to 0.
	  */
	 private void setUpTunnel() {			
		 Matrix.setIdentityM(visualizer.mModelMatrix, 0);
	 
		 // fogFactor equals e to the power of -(density*z)^2, because multiplying by LOG2 (log2 of
		 // e) turns exp2 into exp; with density 0.02 and z 50 it is about 0.37, so the pixel is 37
		 // percent vertex colour and 63 percent fog.
		 final String fragmentShader = "precision mediump float;"
		 			
		 			+ "uniform float u_Density;"
		 			+ "uniform vec4 u_Fog_Color;"
		 			+ "varying vec4 v_Color;"
		 			+ "void main() {"
		 			+ "vec4 frag_color;"
		 			+ "const float LOG2 = 1.442695;"
		 			+ "float z = gl_FragCoord.z / gl_FragCoord.w;"
		 			+ "float fogFactor = exp2(-u_Density * u_Density * z * z * LOG2);"
		 			+ "fogFactor = clamp(fogFactor, 0.0, 1.0);"
		 			+ "frag_color = v_Color;"
		 			+ "gl_FragColor = mix(u_Fog_Color, frag_color, "
		 			+ "fogFactor);" + "}";
	 
		 // Passes the vertex colour through unchanged and transforms each position by the MVP
		 // matrix.
		 final String vertexShader = "uniform mat4 u_MVPMatrix;"
		 			+ "attribute vec4 a_Position;"
		 			+ "attribute vec4 a_Color;"
		 			+ "varying vec4 v_Color;"
		 			+ "void main() {"
		 			+ "v_Color= a_Color;"
		 			+ "gl_Position= u_MVPMatrix* a_Position;"
		 			+ "}";
		 final int fragmentShaderHandle = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
		 final int vertexShaderHandle = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
		 fogProgram = GLES20.glCreateProgram();
		 GLES20.glAttachShader(fogProgram, vertexShaderHandle);
		 GLES20.glAttachShader(fogProgram, fragmentShaderHandle);
		 // Attribute locations must be bound before glLinkProgram to take effect.
		 GLES20.glBindAttribLocation(fogProgram, 0, "a_Position");
		 GLES20.glBindAttribLocation(fogProgram, 1, "a_Color");
		 GLES20.glLinkProgram(fogProgram);
		 final int[] linkStatus = new int[2];
		 GLES20.glGetProgramiv(fogProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
		 if (linkStatus[0] == 0) {
			 GLES20.glDeleteProgram(fogProgram);
			 fogProgram = 0;
		}
	}
	 /**
	  * Compiles one shader of the given type and returns its handle; on a failed compile the
	  * shader is deleted.
	  */
	 private static int loadShader(final int type, final String shaderSource) {
	
	 		final int shaderHandle = GLES20.glCreateShader(type);
	 
		// pass in the shader source.
		GLES20.glShaderSource(shaderHandle, shaderSource);
		// compile the shader.
		GLES20.glCompileShader(shaderHandle);
        // get the compilation status.
        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS,compileStatus, 0);
        // if the compilation failed, delete the shader.
        if (compileStatus[0] == 0) {
            GLES20.glGetShaderInfoLog(shaderHandle);
            GLES20.glDeleteShader(shaderHandle);
        }
        return shaderHandle;
	}
	 /**
	  * Runs on the GL thread with a current context, which the shader compile and link in
	  * setUpTunnel need.
	  */
	 void surfaceCreated() {
    	GLES20.glClearColor(1.0f, 1.0f, 0.0f, 0.5f);
    	GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
	    setUpTunnel();
	}

    void surfaceChanged(final int width, int height) {
		// A height of 0 is raised to 1 to avoid dividing by zero in the aspect ratio.
		if (height == 0) height = 1;
		GLES20.glViewport(0, 0, width, height);
		Matrix.perspectiveM(visualizer.mProjectionMatrix, 0,SettingsHandlerAFX.perspective, (float) width / height,3.0f, 10000f);
		// The display rotation is stored on the visualizer for its gyroscope handling.
		visualizer.screenOrientation = Objects.requireNonNull((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }
    private void setIncreasingFog() {
		// Density grows with the steps already covered in the last 250; at wayCounter 3800 it is
		// 0.0004*50 = 0.02, and at 3980 it is 0.0004*230 = 0.092.
		final float realDensity = (0.004f * (250 - (wayLength - wayCounter))) * 0.1f;
		handleFog(realDensity, redf, greenf, 0f);
	}
    
	private void setDecreasingFog() {
		// Density falls as the camera leaves the start; at wayCounter 11 it is 0.0004*239 =
		// 0.0956, and at 249 it is 0.0004.
		final float realDensity = (0.004f * (250 - wayCounter)) * 0.1f;
		handleFog(realDensity, redf, greenf, 0f);
	}
	/**
	 * Uploads the fog density, writes the fog RGB into fogColor, and uploads it; alpha keeps its
	 * value of 1.
	 */
	private void handleFog(final float realDensity, final float r, final float gr, final float b){
        GLES20.glUniform1f(mDensityUniformHandler, realDensity);
        fogColor[0] = r;
        fogColor[1] = gr;
        fogColor[2] = b;
        // fogColorsBuffer is a separate direct copy of fogColor, so it has to be updated by hand;
        // the uniform upload reads the array.
        fogColorsBuffer.put(0, fogColor[0]);
        fogColorsBuffer.put(1, fogColor[1]);
        fogColorsBuffer.put(2, fogColor[2]);
        GLES20.glUniform4fv(mFogColorHandler, 1, fogColor, 0);
	}
}
