/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapView (maps: plain stand-in).
 * A FrameLayout holding one BaiduMap. It draws, on a plain background and without map tiles, the map's lines and
 * marker icons (Web Mercator projection around the map status centre at its zoom level), the user's location as a
 * dot, and shows the info window's view over its point. A tap on a marker icon goes to the marker click listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is only stored and no zoom buttons are ever drawn, unlike the SDK's map view, which
     * shows them unless they are hidden.
     */
    private boolean zoomControlsShown = true;
    private boolean resumed;
    private boolean destroyed;
    private float downX;
    private float downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        map = new BaiduMap(this);
        setWillNotDraw(false);
        setBackgroundColor(0xfff2efe9);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * The lifecycle calls only set flags, and onDestroy also clears the map. The SDK uses these
     * calls to pause and release its map rendering.
     */
    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        destroyed = true;
        resumed = false;
        map.clear();
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    void postRequestLayout() {
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /** where a point falls in this view, in pixels, for the current map status */
    private PointF toScreen(LatLng p) {
        MapStatus s = map.getMapStatus();
        double world = 256.0 * Math.pow(2, s.zoom);
        double[] c = mercator(s.target, world);
        double[] q = mercator(p, world);
        return new PointF((float) (getWidth() / 2.0 + q[0] - c[0]), (float) (getHeight() / 2.0 + q[1] - c[1]));
    }

    private static double[] mercator(LatLng p, double world) {
        double x = (p.longitude + 180.0) / 360.0 * world;
        double lat = Math.max(-85.05112878, Math.min(85.05112878, p.latitude));
        double r = Math.toRadians(lat);
        double y = (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * world;
        return new double[]{x, y};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Overlay> overlays = map.getOverlays();
        for (Overlay o : overlays) {
            if (o instanceof Polyline) {
                Polyline line = (Polyline) o;
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(line.color);
                paint.setStrokeWidth(line.width);
                PointF prev = null;
                for (LatLng p : line.points) {
                    PointF cur = toScreen(p);
                    if (prev != null) {
                        canvas.drawLine(prev.x, prev.y, cur.x, cur.y, paint);
                    }
                    prev = cur;
                }
            }
        }
        for (Overlay o : overlays) {
            if (o instanceof Marker) {
                Marker m = (Marker) o;
                Bitmap icon = iconOf(m);
                if (m.position == null || icon == null) {
                    continue;
                }
                PointF p = toScreen(m.position);
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
            }
        }
        MyLocationData me = map.getLocationData();
        // Only latitude and longitude are read, and they are drawn as a fixed-size dot. The SDK
        // also draws the accuracy circle around the user's location.
        if (map.isMyLocationEnabled() && me != null) {
            PointF p = toScreen(new LatLng(me.latitude, me.longitude));
            float density = getResources().getDisplayMetrics().density;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p.x, p.y, 8 * density, paint);
            paint.setColor(0xff3385ff);
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
        }
    }

    private Bitmap iconOf(Marker m) {
        if (m.icon == null) {
            return null;
        }
        Bitmap b = m.icon.getBitmap(getContext());
        return b != null && !b.isRecycled() ? b : null;
    }

    void showInfoWindow(InfoWindow window) {
        if (window.view.getParent() == null) {
            addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    void hideInfoWindow(InfoWindow window) {
        if (window.view.getParent() == this) {
            removeView(window.view);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.getInfoWindow();
        if (window != null && window.view.getParent() == this && window.position != null) {
            View v = window.view;
            PointF p = toScreen(window.position);
            int l = Math.round(p.x - v.getMeasuredWidth() / 2f);
            int b = Math.round(p.y + window.yOffset);
            v.layout(l, b - v.getMeasuredHeight(), l + v.getMeasuredWidth(), b);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    Marker hit = markerAt(event.getX(), event.getY());
                    BaiduMap.OnMarkerClickListener l = map.getOnMarkerClickListener();
                    if (hit != null && l != null) {
                        l.onMarkerClick(hit);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** the topmost marker whose icon covers the point, or null */
    private Marker markerAt(float x, float y) {
        List<Overlay> overlays = map.getOverlays();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay o = overlays.get(i);
            if (!(o instanceof Marker)) {
                continue;
            }
            Marker m = (Marker) o;
            Bitmap icon = iconOf(m);
            if (m.position == null || icon == null) {
                continue;
            }
            PointF p = toScreen(m.position);
            if (x >= p.x - icon.getWidth() / 2f && x <= p.x + icon.getWidth() / 2f && y >= p.y - icon.getHeight() && y <= p.y) {
                return m;
            }
        }
        return null;
    }

    Bitmap drawToBitmap() {
        Bitmap b = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(b));
        return b;
    }
}
