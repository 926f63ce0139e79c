/*
 * Holds references to the Android widgets that make up one task entry: text views, image views,
 * two ViewPagers, buttons and layout containers. Each field is reached only through its own getter
 * and setter, which store or return the reference without touching the view. Nothing here creates,
 * inflates or changes a view, and every field stays null until its setter is called. The widgets
 * come in pairs, a plain group and a second group whose names contain State or state, and each
 * member of a pair is set independently.
 */
package cn.melnotec.app.entiy;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TaskViewEnter {
    /**
     * One declaration creates six TextView fields. The State-named ones are stored separately from
     * tvTitle and tvContent, so filling one group leaves the other null.
     */
    private TextView tvTitle,tvContent,tvStateTitle,tvstateContent,tvStateAdress,tvStateTime;
    private ImageView ivAudio,ivStateAudio,ivVideo,ivStateVideo;
    /**
     * Getters return the same ViewPager instance that was passed in, so setting an adapter or page
     * through getGallery acts directly on that widget.
     */
    private ViewPager gallery,galleryState;
    private Button btPlayer,btNumber,btGoTask,btSatePlayer;
    private RelativeLayout galleryRl;
    private LinearLayout linearLayout;
    /**
     * scrollView with lliconItem and statesrollview with llstateiconitem are four independent
     * fields; setting a scroll view does not record the layout inside it.
     */
    private HorizontalScrollView scrollView;
    private LinearLayout lliconItem;
    private HorizontalScrollView statesrollview ;
    private LinearLayout llstateiconitem;

    /**
     * Fields keep strong references, and every View holds its Context, so as long as this object
     * is reachable the stored widgets and their Context stay in memory.
     */
    public HorizontalScrollView getStatesrollview() {
        return statesrollview;
    }

    public void setStatesrollview(HorizontalScrollView statesrollview) {
        this.statesrollview = statesrollview;
    }

    public LinearLayout getLlstateiconitem() {
        return llstateiconitem;
    }

    public void setLlstateiconitem(LinearLayout llstateiconitem) {
        this.llstateiconitem = llstateiconitem;
    }

    public Button getBtSatePlayer() {
        return btSatePlayer;
    }

    public void setBtSatePlayer(Button btSatePlayer) {
        this.btSatePlayer = btSatePlayer;
    }

    public HorizontalScrollView getScrollView() {
        return scrollView;
    }

    public void setScrollView(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public LinearLayout getLliconItem() {
        return lliconItem;
    }

    public void setLliconItem(LinearLayout lliconItem) {
        this.lliconItem = lliconItem;
    }

    public TextView getTvStateTitle() {
        return tvStateTitle;
    }

    public void setTvStateTitle(TextView tvStateTitle) {
        this.tvStateTitle = tvStateTitle;
    }

    public TextView getTvstateContent() {
        return tvstateContent;
    }

    public void setTvstateContent(TextView tvstateContent) {
        this.tvstateContent = tvstateContent;
    }

    public ImageView getIvStateAudio() {
        return ivStateAudio;
    }

    public void setIvStateAudio(ImageView ivStateAudio) {
        this.ivStateAudio = ivStateAudio;
    }

    public ImageView getIvStateVideo() {
        return ivStateVideo;
    }

    public void setIvStateVideo(ImageView ivStateVideo) {
        this.ivStateVideo = ivStateVideo;
    }

    public ViewPager getGalleryState() {
        return galleryState;
    }

    public void setGalleryState(ViewPager galleryState) {
        this.galleryState = galleryState;
    }


    public TextView getTvStateTime() {
        return tvStateTime;
    }

    public void setTvStateTime(TextView tvStateTime) {
        this.tvStateTime = tvStateTime;
    }

    public TextView getTvStateAdress() {
        return tvStateAdress;
    }

    public void setTvStateAdress(TextView tvStateAdress) {
        this.tvStateAdress = tvStateAdress;
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public void setLinearLayout(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
    }

    public ViewPager getGallery() {
        return gallery;
    }

    public void setGallery(ViewPager gallery) {
        this.gallery = gallery;
    }

    public Button getBtNumber() {
        return btNumber;
    }

    public void setBtNumber(Button btNumber) {
        this.btNumber = btNumber;
    }

    public Button getBtGoTask() {
        return btGoTask;
    }

    public void setBtGoTask(Button btGoTask) {
        this.btGoTask = btGoTask;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public void setTvTitle(TextView tvTitle) {
        this.tvTitle = tvTitle;
    }

    public ImageView getIvAudio() {
        return ivAudio;
    }

    public void setIvAudio(ImageView ivAudio) {
        this.ivAudio = ivAudio;
    }

    public ImageView getIvVideo() {
        return ivVideo;
    }

    public void setIvVideo(ImageView ivVideo) {
        this.ivVideo = ivVideo;
    }

    public Button getBtPlayer() {
        return btPlayer;
    }

    public void setBtPlayer(Button btPlayer) {
        this.btPlayer = btPlayer;
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public void setTvContent(TextView tvContent) {
        this.tvContent = tvContent;
    }

    public RelativeLayout getGalleryRl() {
        return galleryRl;
    }

    public void setGalleryRl(RelativeLayout galleryRl) {
        this.galleryRl = galleryRl;
    }
}
