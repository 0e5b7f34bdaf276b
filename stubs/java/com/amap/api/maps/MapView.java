// Stand-in for the AMap map SDK's MapView (com.amap.api.maps): a plain view with no map tiles. It
// keeps one AMap, draws its markers as labelled dots around the camera target (Web Mercator at the
// camera's zoom) and passes a tap on a dot to the map's marker-click listener. The lifecycle
// calls have nothing to start or stop. Written from this app's callers only.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends View {
    private final AMap mMap = new AMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private final int mTouchSlop;
    private float mDownX, mDownY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        setBackgroundColor(0xffe6ece0);
    }

    public AMap getMap() {
        return mMap;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Where a point falls on this view for the map's current camera. */
    private PointF toScreen(LatLng point) {
        CameraPosition camera = mMap.getCameraPosition();
        double world = 256 * mDensity * Math.pow(2, camera.zoom);
        double dx = mercatorX(point.longitude) - mercatorX(camera.target.longitude);
        double dy = mercatorY(point.latitude) - mercatorY(camera.target.latitude);
        return new PointF((float) (getWidth() / 2f + dx * world), (float) (getHeight() / 2f + dy * world));
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f, arm = 8 * mDensity;
        mPaint.setColor(0xff607d8b);
        mPaint.setStrokeWidth(2 * mDensity);
        canvas.drawLine(cx - arm, cy, cx + arm, cy, mPaint);
        canvas.drawLine(cx, cy - arm, cx, cy + arm, mPaint);
        for (Marker marker : mMap.getMapScreenMarkers()) {
            PointF p = toScreen(marker.getPosition());
            mPaint.setColor(0xffd32f2f);
            canvas.drawCircle(p.x, p.y, 6 * mDensity, mPaint);
            if (marker.getSnippet() != null) {
                mPaint.setColor(0xff212121);
                canvas.drawText(marker.getSnippet(), p.x + 9 * mDensity, p.y + 4 * mDensity, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.hypot(event.getX() - mDownX, event.getY() - mDownY) < mTouchSlop) {
                    performClick();
                    Marker hit = markerAt(event.getX(), event.getY());
                    AMap.OnMarkerClickListener listener = mMap.getOnMarkerClickListener();
                    if (hit != null && listener != null) listener.onMarkerClick(hit);
                }
                return true;
            default:
                return true;
        }
    }

    /** The marker nearest to a tap, if one lies within 24 dp of it. */
    private Marker markerAt(float x, float y) {
        Marker nearest = null;
        double best = 24 * mDensity;
        for (Marker marker : mMap.getMapScreenMarkers()) {
            PointF p = toScreen(marker.getPosition());
            double d = Math.hypot(p.x - x, p.y - y);
            if (d <= best) {
                best = d;
                nearest = marker;
            }
        }
        return nearest;
    }
}
