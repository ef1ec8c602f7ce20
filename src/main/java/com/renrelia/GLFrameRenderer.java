/*
 * Draws planar YUV video frames on a GLSurfaceView and lets gestures pan and zoom the picture. A
 * producer calls update(w, h) to size three plane buffers (Y is w*h, U and V are each a quarter of
 * that), then update(ydata, udata, vdata) for each frame, which copies the planes and requests a
 * render. onDrawFrame, on the GL thread, uploads the planes through GLProgram and draws them with
 * a model matrix built from the offset and scale fields. One lock is shared by update, stop and
 * onDrawFrame so the buffers are never swapped or cleared mid-draw. The gesture helpers change the
 * offsets and scales of the renderer they are given, clamped to the current zoom.
 */
package com.renrelia;

import android.annotation.SuppressLint;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLFrameRenderer implements GLSurfaceView.Renderer {

  public GLProgram prog = new GLProgram(0);
  /**
   * Offsets used as a translation of the model matrix in onDrawFrame; drag and the narrow methods
   * keep them within limits derived from the current scale.
   */
  public float  xAngle;
  public float  yAngle;
  public float  zAngle;
  /**
   * scaleX and scaleY are the model scale used per frame; onSurfaceChanged, changeMatrix and
   * cancelEnlarge reset them.
   */
  public float  scaleX = 0.6f;
  public float  scaleY = 0.6f;
  public float  scaleZ = 0.6f;
  public float mAngleX, mAngleY, mAngleZ; //摄像头角度
  public float scaleBase = 0.1f;
  /**
   * Baseline scale; the pan limits in the gesture helpers grow with how far scaleX/scaleY exceed
   * these values.
   */
  public float  scaleInitX = 0.6f;
  public float  scaleInitY = 1.0f;
  public int _is180Open = 1 ;
  /**
   * Set by update(w, h) and zeroed by stop, so the next sizing call always reallocates.
   */
  private int mVideoWidth, mVideoHeight;
  private ByteBuffer yBuffer, uBuffer, vBuffer;
  /**
   * Width over height of the surface, set in onSurfaceChanged; changeMatrix reads it, so calling
   * changeMatrix before the first surface change uses 0.
   */
  private float  ratio;
  // 视频背景色
    private final float bg_red = 0.2509f;
    private final float bg_green = 0.2705f;
    private final float bg_blue = 0.3059f;
    private final float bg_alpha = 1.0f;

    // OpenGL ES矩阵
    final float[] mCurrMatrix = new float[16];
    private final float[] projectMatrix = new float[16];
    final float[] mMVPMatrix = new float[16];
    /**
     * Field of view in degrees for wheelEvent's perspective projection; set to 80 whenever the
     * frustum projection is rebuilt.
     */
    int ANGLE = 0;
    private boolean isFullView = false;
    private int _devType = 0;
    int view_w = 0, view_h = 0;
    int _xflag = 0;
    float m_z_translate = 0;
	/**
	 * Byte counts copied from each plane per frame, fixed when update(w, h) allocates.
	 */
	private int m_YArrarySize = 0;
	private int m_UVArrarySize = 0;

    /**
     * Guards the plane buffers and their sizes between the producer thread and the GL thread.
     */
    private Lock _lock = new ReentrantLock();
    private GLSurfaceView mTargetSurface = null;
    

  public GLFrameRenderer(GLSurfaceView surface)
  {
    mTargetSurface = surface;
  }
  public void setIs180Open(int is180Open){
      _is180Open = is180Open;
  }
  public int getIs180Open(){
      return _is180Open;
  }

	public void setIsFullView(boolean isfull)
	{
		isFullView = isfull;
	}

    /**
     * Restores the unzoomed view: changeMatrix sets scaleInitX to ratio*0.5 and scaleInitY to 0.5,
     * the scales are then set back to those baselines and offsets zeroed, and full view makes the
     * next onSurfaceChanged also zero offsets.
     */
    public void cancelEnlarge(){
		_is180Open = 1 ;
		changeMatrix();
		scaleX = scaleInitX ;
		scaleY = scaleInitY ;
		xAngle = 0 ;
		yAngle = 0 ;
		zAngle = 0 ;
		setIsFullView(true);
    }

    /**
     * Combines projection and model matrix into mMVPMatrix; it must run after the frame's
     * translate and scale, because it then resets the model matrix for the next frame.
     */
    public float[] getfinalMVPMatrix(){

        // 将投影矩阵和模型矩阵合并，结果放入mMVPMatrix
        Matrix.multiplyMM(mMVPMatrix, 0, projectMatrix, 0, mCurrMatrix, 0);
        Matrix.setIdentityM(mCurrMatrix, 0);
        // 返回最终变换，mMVPMatrix
        return mMVPMatrix;
    }


  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	  // The program and texture are set up only once; later surface creations keep the built
	  // program and only reset clear colour and depth state.
	  if (!(prog.isProgramBuilt())) {
      prog.buildProgram();
      createTextureID();
    }
    GLES20.glClearColor(bg_red,bg_green,bg_blue, bg_alpha);
    // 启用深度测试
    GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    // 设置深度测试功能
    GLES20.glDepthFunc(GLES20.GL_LEQUAL);

  }
  
  


	@SuppressLint("NewApi")
	@Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    GLES20.glViewport(0, 0, width, height);
    
    view_w = width;
	view_h = height;
    // Example: 1920x1080 gives ratio 1.778, so scaleX = 0.889 against scaleY 0.5, keeping the
    // picture's width-to-height proportional to the surface.
    ratio = (float) width / height;
    scaleY = 0.5f;
    scaleX = ratio*scaleY;
    if (isFullView){
		scaleY = 0.5f;
		scaleX = ratio*scaleY;
		xAngle = 0 ;
		yAngle = 0 ;
		zAngle = 0 ;
    }

    // Equals scaleX as just computed, so the baseline matches the initial unzoomed scale.
    scaleInitX = ratio/2 ;
    scaleInitY = scaleY ;
    
    	// Frustum spans the surface aspect with near 1 and far 80; the translate by -2 and scale
    	// by 4 are folded into the projection, so every model vertex is scaled 4x and pushed back
    	// 2 units.
    	Matrix.frustumM(projectMatrix, 0, -ratio, ratio, -1, 1, 1, 80);
    	// 将当前矩阵置为单位阵
        Matrix.setIdentityM(mCurrMatrix, 0); 
        // 将最终变换矩阵置为单位阵
        Matrix.setIdentityM(mMVPMatrix, 0);
        
        ANGLE = 80;
        Matrix.translateM(projectMatrix, 0, 0.0f, 0.0f, -2);
        Matrix.scaleM(projectMatrix, 0, 4f, 4f, 4f);
  }

  	/**
  	 * Rebuilds the same projection as onSurfaceChanged without touching the viewport, and makes
  	 * the current scale the new baseline.
  	 */
  	@SuppressLint("NewApi")
	public void changeMatrix()
  	{
  		scaleY = 0.5f;
  		scaleX = ratio * scaleY;
		scaleInitX = scaleX ;
		scaleInitY = scaleY ;
		
		ANGLE = 80;
		Matrix.frustumM(projectMatrix, 0, -ratio, ratio, -1, 1, 1, 80);
		Matrix.setIdentityM(mCurrMatrix, 0);
		Matrix.setIdentityM(mMVPMatrix, 0);
		Matrix.translateM(projectMatrix, 0, 0.0f, 0.0f, -2);
		Matrix.scaleM(projectMatrix, 0, 4f, 4f, 4f);

	}

    /**
     * Positive move_y shrinks ANGLE by a twentieth (zoom in) while above 3; negative grows it by a
     * fifteenth while below 170; e.g. 80 becomes 76 or 85. A value of exactly -80 resets camera
     * angles and sets ANGLE to 110. The projection is replaced by a perspective one, dropping the
     * translate and scale set by onSurfaceChanged.
     */
    @SuppressLint("NewApi")
	public void wheelEvent(float move_y)
    {

        if ((move_y > 0) && ANGLE > 3)
        {
            ANGLE = (int)(ANGLE - ANGLE / 20f);
        }
        else if ((move_y < 0) && ANGLE < 170)
        {
            //adjust the rate of zoom
            ANGLE = (int)(ANGLE + ANGLE / 15f);
        }
        if (move_y == -80.0f)
        {
            mAngleX = 0.0f;
            mAngleY = 0.0f;
            ANGLE = 110;
        }
        if (ANGLE < 80)
        {
            m_z_translate = 0.0f;
        }
        else
        {
            // Example: ANGLE 110 gives (80 - 110) / 50 = -0.6.
            m_z_translate = (80 - ANGLE) / 50.0f;
        }
        Matrix.perspectiveM(projectMatrix, 0 , ANGLE, view_w / (float)view_h, 0.1f, 100.0f);
		
        return;
    }

	
  public void clearFrame() {
    // Set the background frame color
    GLES20.glClearColor(bg_red,bg_green,bg_blue, bg_alpha);
  }
  


  @Override
  public void onDrawFrame(GL10 gl) {
    // Held for the whole draw so a concurrent update cannot replace or refill the buffers while
    // GLProgram reads them.
    _lock.lock();
	  GLES20.glClearColor(bg_red,bg_green,bg_blue, bg_alpha);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    // Buffers are null before update(w, h) or after stop; then only the background is cleared and
    // the thread pauses 5 ms.
    if (yBuffer != null && uBuffer != null && vBuffer != null ) {
      ((Buffer) yBuffer).position(0);
      ((Buffer) uBuffer).position(0);
      ((Buffer) vBuffer).position(0);
      
      prog.buildTextures(yBuffer, uBuffer, vBuffer, mVideoWidth, mVideoHeight);
      // Translate then scale in the model matrix; the Z scale of 0 flattens the quad onto one
      // plane.
      Matrix.translateM(mCurrMatrix, 0, xAngle, yAngle, zAngle);
      Matrix.scaleM(mCurrMatrix, 0, scaleX, scaleY, 0);
      // 将最终变换矩阵传入渲染管线，渲染形状
      GLES20.glUniformMatrix4fv(prog.mUProjectMatrixHandler, 1, false, getfinalMVPMatrix(), 0);
      prog.drawFrame();
    } else {
    	try {
    	    Thread.sleep(5);
    	} catch (InterruptedException e) {
    	    e.printStackTrace();
    	}       
    }
    _lock.unlock();
  }

  /**
   * Reallocates only when the size changes; non-positive sizes are ignored. Example: 640x480 gives
   * Y 307200 bytes and U, V 76800 each; odd sizes truncate the quarter.
   */
  public void update(int w, int h) {
	_lock.lock();
    if (w > 0 && h > 0) {
      try {
    	  if (w != mVideoWidth || h != mVideoHeight) {
        this.mVideoWidth = w;
        this.mVideoHeight = h;
        int yarraySize = w * h;
        int uvarraySize = yarraySize / 4;
        Log.i("jhk","宽高 = "+mVideoWidth+"_"+mVideoHeight);
	    Log.i("jhk","宽高 yarraySize= "+yarraySize+"_uvarraySize = "+uvarraySize);
        yBuffer = ByteBuffer.allocate(yarraySize);
        uBuffer = ByteBuffer.allocate(uvarraySize);
        vBuffer = ByteBuffer.allocate(uvarraySize);
        m_YArrarySize = yarraySize;
        m_UVArrarySize = uvarraySize;
    	  }
      } catch (Exception e) {
      }
    }
    _lock.unlock();
  }

  /**
   * Copies exactly the sizes fixed by update(w, h); if that was not called, or an array is
   * shorter, the exception is swallowed and no render is requested.
   */
  public void update(byte[] ydata, byte[] udata, byte[] vdata) {
	  _lock.lock();
	  try{
      ((Buffer) yBuffer).clear();
      ((Buffer) uBuffer).clear();
      ((Buffer) vBuffer).clear();
      yBuffer.put(ydata, 0, m_YArrarySize);
      uBuffer.put(udata, 0, m_UVArrarySize);
      vBuffer.put(vdata, 0, m_UVArrarySize);
      mTargetSurface.requestRender();
	  }catch(Exception e){}
	  _lock.unlock();
  }
  
  /**
   * Dropping the buffers makes onDrawFrame show only the background; the final render request
   * makes that visible at once.
   */
  public void stop() {
	  _lock.lock();
      if (yBuffer != null) {
          ((Buffer) yBuffer).clear();
        }
        if (uBuffer != null) {
          ((Buffer) uBuffer).clear();
        }
        if (vBuffer != null) {
          ((Buffer) vBuffer).clear();
        }
        yBuffer =null;
        uBuffer =null;
        vBuffer =null;
        mVideoWidth = 0;
        mVideoHeight = 0;
        mTargetSurface.requestRender();
        _lock.unlock();
  }

  public void refreshDram() {
    try {
      mTargetSurface.requestRender();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates one external OES texture with linear filtering and edge clamping; onSurfaceCreated
   * does not keep the returned id.
   */
  private int createTextureID() {
    int[] texture = new int[1];

    GLES20.glGenTextures(1, texture, 0);
    // The target is the external (OES) texture; filtering is linear and wrapping
    // clamps to the edge.
    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]); 
    GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
    GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);


    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
    return texture[0];
  }
  public void narrow(GLFrameRenderer mGLFrameRenderer,float touch_x_1,float touch_x_2){
		// Relative zoom after shrinking by touch_x_2; e.g. scaleY 1.0, touch_x_2 0.1, scaleInitY
		// 0.5 give base 0.8, so offsets are clamped to plus or minus 0.4 before both scales drop
		// to 0.9.
		float base = (mGLFrameRenderer.scaleY - touch_x_2 - mGLFrameRenderer.scaleInitY) / mGLFrameRenderer.scaleInitY ;
		if (mGLFrameRenderer.xAngle>0) {
			if (mGLFrameRenderer.xAngle > base/2){
				mGLFrameRenderer.xAngle = (base/2);
			}
		}else if (mGLFrameRenderer.xAngle < 0){
			if (mGLFrameRenderer.xAngle < - (base/2) ){
				mGLFrameRenderer.xAngle = - (base/2);
			}
		}
		if (mGLFrameRenderer.yAngle > 0){
			if (mGLFrameRenderer.yAngle > base/2)
				mGLFrameRenderer.yAngle = base/2 ;
		}
		else if(mGLFrameRenderer.yAngle < 0){
			if (mGLFrameRenderer.yAngle < - (base/2) )
				mGLFrameRenderer.yAngle = - (base/2) ;
		}
		mGLFrameRenderer.scaleX -= touch_x_2;
        mGLFrameRenderer.scaleY -= touch_x_2;
	}
	/**
	 * Only clamps offsets to the current zoom without changing scale; X uses the absolute scale
	 * excess scaleX - scaleInitX, Y uses half the relative excess.
	 */
	public void narrowRealPaly(GLFrameRenderer mGLFrameRenderer,float touch_x_1,float touch_x_2){
		float base = (mGLFrameRenderer.scaleY - mGLFrameRenderer.scaleInitY) / mGLFrameRenderer.scaleInitY ;
		float baseX = (mGLFrameRenderer.scaleX - mGLFrameRenderer.scaleInitX);
		if (mGLFrameRenderer.xAngle>0) {
			if (mGLFrameRenderer.xAngle > baseX){
				mGLFrameRenderer.xAngle = (baseX);
			}
		}else if (mGLFrameRenderer.xAngle < 0){
			if (mGLFrameRenderer.xAngle < - (baseX) ){
				mGLFrameRenderer.xAngle = - (baseX);
			}
		}
		if (mGLFrameRenderer.yAngle > 0){
			if (mGLFrameRenderer.yAngle > base/2)
				mGLFrameRenderer.yAngle = base/2 ;
		}
		else if(mGLFrameRenderer.yAngle < 0){
			if (mGLFrameRenderer.yAngle < - (base/2) )
				mGLFrameRenderer.yAngle = - (base/2) ;
		}
	}

  public void drag(GLFrameRenderer mGLFrameRenderer,  float touch_x_3, float touch_y_3){
		// Relative zoom; the offset limit is base/2, so at scaleY equal to scaleInitY panning
		// snaps to 0.
		float base = (mGLFrameRenderer.scaleY-mGLFrameRenderer.scaleInitY)/mGLFrameRenderer.scaleInitY ;
		// Touch movement is scaled by 0.002; e.g. 100 moves the offset 0.2. When the new offset
		// would pass the limit it snaps to the edge on the drag side, and mAngleX is not advanced.
		float stepX = touch_x_3*0.002f;
		// 拖动后偏移量的绝对值，超出范围时贴边
		float absX = Math.abs(mGLFrameRenderer.xAngle + stepX);
		if (touch_x_3 > 0){
			if (absX > base/2){
				mGLFrameRenderer.xAngle = base/2 ;
			}else{
				mGLFrameRenderer.xAngle += stepX;
				mGLFrameRenderer.mAngleX += touch_x_3*0.1f;
			}
		}else if (touch_x_3 < 0){
			if (absX > base/2){
				mGLFrameRenderer.xAngle = -base/2 ;
			}
			else{
				mGLFrameRenderer.xAngle += stepX;
				mGLFrameRenderer.mAngleX += touch_x_3*0.1f;
			}
		}
		float stepY = 0.002f*touch_y_3;
		// yAngle moves opposite to touch_y_3, so a positive touch lowers it and clamps to -base/2.
		float absY = Math.abs(mGLFrameRenderer.yAngle - stepY);
		if (touch_y_3 > 0){
			if (absY > base/2){
				mGLFrameRenderer.yAngle = -base/2 ;
			}
			else{
				mGLFrameRenderer.yAngle -= stepY;
				mGLFrameRenderer.mAngleY += touch_y_3*0.1f;
			}
		}
		if (touch_y_3 < 0){
			if (absY > base/2){
				mGLFrameRenderer.yAngle = base/2 ;
			}
			else{
				mGLFrameRenderer.yAngle -= stepY;
				mGLFrameRenderer.mAngleY += touch_y_3*0.1f;
			}
		}
  }
  /**
   * touch_x_1 and touch_y_1 only pick the direction and feed the camera angles; touch_x_3 and
   * touch_y_3 are added to the offsets, limited by the absolute scale excess.
   */
  public void dragRealPaly(GLFrameRenderer mGLFrameRenderer, float touch_x_1, float touch_y_1,float touch_x_3, float touch_y_3){
		float baseX = mGLFrameRenderer.scaleX - mGLFrameRenderer.scaleInitX;
		// 拖动后偏移量的绝对值，超出范围时贴边
		float absX = Math.abs(mGLFrameRenderer.xAngle + touch_x_3);
		if (touch_x_1 > 0){
			if (absX > baseX){
				mGLFrameRenderer.xAngle = baseX ;
			}else{
				// Equals 2 - scaleInitY/scaleInitX; e.g. baselines 0.889 and 0.5 give about 1.44,
				// so horizontal pans move faster on wide surfaces.
				float mscale = ((mGLFrameRenderer.scaleInitX - mGLFrameRenderer.scaleInitY)/mGLFrameRenderer.scaleInitX+1); //根据显示效果左右区分上下左边距
				mGLFrameRenderer.xAngle += touch_x_3*mscale;
				mGLFrameRenderer.mAngleX += touch_x_1*0.1f;
			}
		}else if (touch_x_1 < 0){
			if (absX > baseX){
				mGLFrameRenderer.xAngle = -baseX ;
			}
			else{
				float mscale = ((mGLFrameRenderer.scaleInitX - mGLFrameRenderer.scaleInitY)/mGLFrameRenderer.scaleInitX+1); //根据显示效果左右区分上下左边距
				mGLFrameRenderer.xAngle += touch_x_3*mscale;
				mGLFrameRenderer.mAngleX += touch_x_1*0.1f;
			}
		}
		float baseY = mGLFrameRenderer.scaleY - mGLFrameRenderer.scaleInitY;
		float absY = Math.abs(mGLFrameRenderer.yAngle - touch_y_3);
		if (touch_y_1 > 0){
			if (absY > baseY){
				mGLFrameRenderer.yAngle = -baseY ;
			}
			else{
				mGLFrameRenderer.yAngle -= touch_y_3;
				mGLFrameRenderer.mAngleY += touch_y_1*0.1f;
			}
		}
		if (touch_y_1 < 0){
			if (absY > baseY){
				mGLFrameRenderer.yAngle = baseY ;
			}
			else{
				mGLFrameRenderer.yAngle -= touch_y_3;
				mGLFrameRenderer.mAngleY += touch_y_1*0.1f;
			}
		}
  }
}
