/*
 * Draws a Nightingale-rose style pie chart. setData stores the list, and initData turns each value
 * into a share of 360 degrees and assigns palette colours in a cycle. onDraw paints one wedge per
 * entry clockwise from the top, with larger angles pushing that wedge's radius outward, then draws
 * each name with a coloured dot as a legend. setData must be called before the first draw, because
 * onDraw reads viewDatas without a null check.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.LogUtil;

import java.util.ArrayList;

public class MNightingaleRoseView extends View {

    private int w;
    private int h;
    private Paint paint;
    private RectF rectF;
    private int[] mColors = new int[]{Color.BLUE, Color.DKGRAY, Color.CYAN, Color.RED, Color.GREEN};
    /**
     * Palette read from resources while the field is initialised; initData picks from it modulo
     * its length, so the sixth entry reuses the first colour.
     */
    int[] colors = new int[]{
        getResources().getColor(R.color.pieChart_color_1), getResources().getColor(R.color.pieChart_color_2),
            getResources().getColor(R.color.pieChart_color_3), getResources().getColor(R.color.pieChart_color_4),
            getResources().getColor(R.color.pieChart_color_5)
    };
    private ArrayList<ViewData> viewDatas;

    public MNightingaleRoseView(Context context) {
        super(context);
        initPaint();
    }

    public MNightingaleRoseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MNightingaleRoseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * initData runs before invalidate, so angles and colours are ready for the redraw.
     */
    public void setData(ArrayList<ViewData> viewDatas) {
        this.viewDatas = viewDatas;
        initData();
        invalidate();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(30f);
        rectF = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size is kept for onDraw's centring and radius.
        this.w = w;
        this.h = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to the centre, so each arc uses a rectangle symmetric around 0.
        canvas.translate(w / 2, h / 2);

        // -90 degrees is twelve o'clock, and drawArc sweeps clockwise from there.
        float currentStartAngle = -90;  // 起始角度

        // The base radius is a third of the shorter side. f converts an angle into extra radius,
        // so an angle of 250 degrees would add a full r.
        float r = (float) (Math.min(w, h) / 3);// 饼状图半径
        float f = r / 250f;
        ViewData viewData;
        for(int i = 0; i < viewDatas.size(); i++){
            int y = 1;
            // Angles above 50 add radius at a third of the rate. Example: with r 300, f is 1.2, so
            // a 40 degree wedge reaches 300 + 40*1.2 = 348 and a 90 degree wedge reaches 300 +
            // 90*0.4 = 336.
            if(viewDatas.get(i).getAngle()>50f){
                y=3;
            }
            rectF.set(-r - viewDatas.get(i).getAngle()*(f/y), -r - viewDatas.get(i).getAngle()*(f/y), r + viewDatas.get(i).getAngle()*(f/y), r+viewDatas.get(i).getAngle()*(f/y));
            viewData = viewDatas.get(i);
            paint.setColor(viewData.color);
            // useCenter true closes each arc to the centre to form a wedge. The start angle
            // accumulates, so the wedges meet edge to edge.
            canvas.drawArc(rectF, currentStartAngle, viewData.angle, true, paint);
            float ro = 0;
            float f1 = ro + viewData.angle;
            currentStartAngle += viewData.angle;
        }

        for(int i = 0; i <viewDatas.size(); i++){
            viewData = viewDatas.get(i);
            paint.setColor(Color.BLACK);
            int i1 = viewDatas.size() / 2;
            // w/10 is integer division, and x then becomes -4 times that. Example: w 1000 gives
            // 100, then x is -400, left of the centre.
            float x = w/10*1;
            x = x-5f*x;
            // Labels step down by h/9 per index from the centre line; with h 900 they sit at y 0,
            // 100, 200 and so on.
            float y = h/9*i;
            paint.setColor(Color.BLACK);
            canvas.drawText(viewData.name,x, y, paint);
            Rect rect = new Rect();
            paint.getTextBounds(viewData.name,0,viewData.name.length(),rect);
            int tW = rect.width();
            int tH = rect.height();

            Paint mPaint = new Paint();
            mPaint.setColor(viewData.getColor());
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth((float) (tH/2));
            // The dot sits 10 px right of the label start and (tH/4)*5 above the baseline, using
            // integer division. Its stroke width is half the text height.
            canvas.drawPoint(10+x,y-((tH/4)*5),mPaint);
            LogUtil.i("myView","x="+x+";y="+y);
        }

    }
    float lerp(float start ,float end, float t){
            return (end-start)*t+start;
    }

    private void initData(){
        // Null or empty input leaves every angle and colour unchanged.
        if(viewDatas == null || viewDatas.size() == 0)
            return;

        float sumValue = 0;
        ViewData viewData;

        for(int i = 0; i<viewDatas.size();i++){
            viewData = viewDatas.get(i);
            sumValue += viewData.value;//计算出数值和，为计算百分比做准备
            int j = i%colors.length;//设置颜色，当数据比颜色多时，j可以保证不会出现索引越界错误
            viewData.color = colors[j];
        }

        float percentage ;
        float angle ;
        for (ViewData data : viewDatas){
            // Example: values 1, 1 and 2 sum to 4, giving shares 0.25, 0.25 and 0.5 and angles 90,
            // 90 and 180. A zero sum makes float division produce NaN or infinite shares.
            percentage = data.value/sumValue;
            angle = percentage*360;
            data.percentage = percentage;
            data.angle = angle;
        }

    }

    /**
     * One slice: name and value come from the caller, while color, percentage and angle are filled
     * in by initData.
     */
    public static class ViewData {
        public ViewData() {
            this.value = value;
            this.name = name;
        }
        public String name;
        public int value;
        public int color;
        public float percentage;
        public float angle;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public float getPercentage() {
            return percentage;
        }

        public void setPercentage(float percentage) {
            this.percentage = percentage;
        }

        public float getAngle() {
            return angle;
        }

        public void setAngle(float angle) {
            this.angle = angle;
        }
    }

}
