package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

/**
 * Stand-in for the Google Maps SDK's map fragment (the real one needs Google Play services): hands
 * out one GoogleMap on the main thread and draws its shapes on a plain background, projected with
 * Web Mercator around the camera target. There are no map tiles.
 */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void getMapAsync(OnMapReadyCallback callback) {
        handler.post(() -> callback.onMapReady(map));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PlainMapView view = new PlainMapView(inflater.getContext(), map);
        map.attach(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        map.attach(null);
        super.onDestroyView();
    }

    private static class PlainMapView extends View {
        private final GoogleMap map;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PlainMapView(Context context, GoogleMap map) {
            super(context);
            this.map = map;
        }

        /** World pixels at the camera zoom, scaled by the screen density. */
        private double scale() {
            return 256 * Math.pow(2, map.getCameraPosition().zoom) * getResources().getDisplayMetrics().density;
        }

        private static double mercatorY(double latitude) {
            double sin = Math.sin(Math.toRadians(latitude));
            return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        }

        private PointF toScreen(LatLng point) {
            LatLng centre = map.getCameraPosition().target;
            double scale = scale();
            double x = (point.longitude - centre.longitude) / 360 * scale;
            double y = (mercatorY(point.latitude) - mercatorY(centre.latitude)) * scale;
            return new PointF((float) (getWidth() / 2.0 + x), (float) (getHeight() / 2.0 + y));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.rgb(236, 233, 226));
            for (PolygonOptions polygon : map.getPolygons()) {
                Path path = new Path();
                for (LatLng point : polygon.getPoints()) {
                    PointF p = toScreen(point);
                    if (path.isEmpty()) {
                        path.moveTo(p.x, p.y);
                    } else {
                        path.lineTo(p.x, p.y);
                    }
                }
                path.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(polygon.getFillColor());
                canvas.drawPath(path, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(polygon.getStrokeWidth());
                paint.setColor(Color.BLACK);
                canvas.drawPath(path, paint);
            }
            for (CircleOptions circle : map.getCircles()) {
                PointF c = toScreen(circle.getCenter());
                double metresPerWorldUnit = 40075016.686 * Math.cos(Math.toRadians(circle.getCenter().latitude));
                float radius = (float) (circle.getRadius() / metresPerWorldUnit * scale());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(circle.getFillColor());
                canvas.drawCircle(c.x, c.y, radius, paint);
                if (circle.getStrokeWidth() > 0) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(circle.getStrokeWidth());
                    paint.setColor(Color.BLACK);
                    canvas.drawCircle(c.x, c.y, radius, paint);
                }
            }
            for (MarkerOptions marker : map.getMarkers()) {
                PointF p = toScreen(marker.getPosition());
                Bitmap icon = marker.getIcon() == null ? null
                        : BitmapFactory.decodeResource(getResources(), marker.getIcon().getResourceId());
                if (icon != null) {
                    canvas.save();
                    canvas.rotate(marker.getRotation(), p.x, p.y);
                    canvas.drawBitmap(icon, p.x - icon.getWidth() * marker.getAnchorU(),
                            p.y - icon.getHeight() * marker.getAnchorV(), null);
                    canvas.restore();
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.RED);
                    canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, paint);
                }
            }
        }
    }
}
