/*
 * Lets the user pick ingredients by dragging ten table images into a saucepan area, then starts
 * the recipe search with the picks. Each image carries a tag from 1 to 10. A drop on the saucepan
 * turns the image into an IngredientModel in the saucepan list and dims the image, and the start
 * of any drag first moves the dragged item back to the table. The find button sends the picked
 * tags as a comma list. The list survives recreation through the saved-state bundle.
 */
package com.belsania.recipefinder;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;

import com.belsania.recipefinder.model.IngredientModel;
import com.belsania.recipefinder.utils.HintFragmentCreator;
import com.belsania.recipefinder.utils.UserSession;
import com.belsania.recipefinder.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class IngredientsChooserFragment extends Fragment {
    private SaucepanArea saucepanArea;
    private Button findButton;
    /**
     * Holds the images in tag order, so index tag - 1 finds the image for a tag.
     */
    private List<View> table= new ArrayList<View>();
    /**
     * Handed to SaucepanArea through setIngredients, and handed again after a restore replaces it.
     * reDraw follows each change.
     */
    private ArrayList<IngredientModel> saucepan = new ArrayList<IngredientModel>();
    private TableRow table1;

    private ImageButton helpButton;
    private HintFragmentCreator hintFragment;
    private TableRow table3;


    private TableRow table5;

    private TableRow table7;


    private View mContentView=null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.ingredietns_chooser, null);
        saucepanArea = (SaucepanArea) mContentView.findViewById(R.id.droparea);
        saucepanArea.setIngredients(saucepan);
        saucepanArea.setTag("saucepanArea");

        table3 = (TableRow) mContentView.findViewById(R.id.tableRow3);
        table3.setTag(TABLE);
        table1=(TableRow) mContentView.findViewById(R.id.tableRow1);
        table1.setTag(TABLE);
        // Rows 5 and 7 exist only in the landscape layout. onViewCreated repeats this same check
        // before adding their listeners, because in portrait the fields stay null.
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
            table5 = (TableRow) mContentView.findViewById(R.id.tableRow5);
            table5.setTag(TABLE);
             table7 = (TableRow) mContentView.findViewById(R.id.tableRow7);
            table7.setTag(TABLE);
        }


        findButton=(Button)mContentView.findViewById(R.id.findButton);
        helpButton=(ImageButton)mContentView.findViewById(R.id.imageButton1);
        table.add(mContentView.findViewById(R.id.imageView1));
        table.add(mContentView.findViewById(R.id.imageView2));
        table.add(mContentView.findViewById(R.id.imageView3));
        table.add(mContentView.findViewById(R.id.imageView4));
        table.add(mContentView.findViewById(R.id.imageView5));
        table.add(mContentView.findViewById(R.id.imageView6));
        table.add(mContentView.findViewById(R.id.imageView7));
        table.add(mContentView.findViewById(R.id.imageView8));
        table.add(mContentView.findViewById(R.id.imageView9));
        table.add(mContentView.findViewById(R.id.imageView10));
        // Each image starts drags on touch. Its tag is one more than its index here, and that tag
        // is the value the find button sends.
        for (int i = 0; i <table.size(); i++) {
            table.get(i).setOnTouchListener(new MyTouchListener() );
            table.get(i).setTag(i+1);
        }
        // A list this instance still holds is kept. Only an empty one is replaced from the bundle,
        // and its images are dimmed again because the views are new.
        if(savedInstanceState!=null){
            if(saucepan.size()==0){
                saucepan=savedInstanceState.getParcelableArrayList("saucepan");
                blurTable(saucepan);
            }
                saucepanArea.setIngredients(saucepan);
                saucepanArea.reDraw();

        }
        // The hint appears only when both the session flag and the stored preference allow it. It
        // replaces whatever fragment is in frame1.
        if(UserSession.getUserSession().isShowHint()&& Utils.getUserHintFromPreference(getActivity())){
            hintFragment=HintFragmentCreator.newInstance(R.layout.hint_ingredient_choser);
            getFragmentManager().beginTransaction().replace(R.id.frame1, hintFragment).commit();
        }
        return mContentView;
    }
    // Dims the table items that are already in the saucepan and disables dragging them.
    private void blurTable(List<IngredientModel> saucepan){
        for (int i = 0; i < saucepan.size(); i++) {
            // The saved tag, minus one, indexes the table of images.
            ImageView view =(ImageView) table.get(saucepan.get(i).getTag()-1);
            view.setOnTouchListener(null);
            view.setAlpha(0.35f);
        }

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
            saucepanArea.setOnDragListener(new SaucepanDragListener());
            table1.setOnDragListener(new TableDragListener());
            table3.setOnDragListener(new TableDragListener());
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
                table5.setOnDragListener(new TableDragListener());
                table7.setOnDragListener(new TableDragListener());
        }

        findButton.setOnClickListener(new FindButtonListener());
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintFragment=HintFragmentCreator.newInstance(R.layout.hint_ingredients_description);
                getFragmentManager().beginTransaction().replace(R.id.frame1, hintFragment).commit();
        }
        });

        super.onViewCreated(view, savedInstanceState);
    }
    /**
     * Every table row's listener runs this at the start of each plain-text drag. The dragged
     * image's saucepan entry is removed, and its opacity and touch listener come back, before any
     * drop can add it again.
     */
    private void   fromSaucepanToTable(ImageView view){
        saucepan.remove(view);
        for (int i = 0; i < saucepan.size(); i++) {
            if(saucepan.get(i).getTag()==(Integer)view.getTag()){
                saucepan.remove(i);
            }
        }
        saucepanArea.reDraw();
        for (View v: table) {
            if(v.getTag()==view.getTag()){
                v.setAlpha(1.0f);
                v.setOnTouchListener(new MyTouchListener() );
            }
        }
    }

    /**
     * With the touch listener removed, the image cannot be dragged until fromSaucepanToTable
     * restores it. The drawable must be a BitmapDrawable for the cast to succeed.
     */
    private void fromTableToSaucepan(ImageView view ){
        view.setOnTouchListener(null);
        IngredientModel ingredient = new IngredientModel();
        ingredient.setImage(((BitmapDrawable)view.getDrawable()).getBitmap());
        ingredient.setTag((Integer)view.getTag());
        ingredient.setId(view.getId()-123);
        saucepan.add(ingredient);
        saucepanArea.reDraw();
        view.setAlpha(0.35f);
    }


    protected class SaucepanDragListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            int action = event.getAction();
            boolean result=true;
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:

                    // Returning false here means this listener gets no further events for a drag
                    // that carries no plain-text clip.
                    if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        v.invalidate();
                    } else {
                        result=false;
                    }
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    v.invalidate();
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    v.invalidate();
                    break;
                case DragEvent.ACTION_DROP:

                    // The local state is the touched image, which MyTouchListener passed to
                    // startDrag.
                    ImageView view = (ImageView) event.getLocalState();
                    ViewGroup owner = (ViewGroup) view.getParent();
                    // An image whose parent is the drop area is not added again. Only images from
                    // elsewhere become saucepan entries.
                    if (owner!= null && owner.getId()!=R.id.droparea  ){
                        fromTableToSaucepan(view);
                    }
                    view.setVisibility(View.VISIBLE);
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    v.invalidate();
                    event.getResult();
                    break;
                default:
                    result=false;
                    Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
                    break;
            }
            return result;
        }

    }

    protected class TableDragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            int action = event.getAction();
            boolean result=true;
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:

                    if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        ImageView view = (ImageView) event.getLocalState();
                        fromSaucepanToTable(view);
                    } else {
                        result=false;
                    }
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    v.invalidate();
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    v.invalidate();
                    break;
                // A drop on a table row does nothing more, because the start of the drag has
                // already moved the item back.
                case DragEvent.ACTION_DROP:
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    v.invalidate();
                    event.getResult();
                    break;
                default:
                    result=false;
                    Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
                    break;
            }
            return result;
        }

    }

    private final static String TABLE = "table";



    public final static class MyTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Every touch event, not only a press, starts a drag, and the event is consumed.
            Log.i("DRAG", "STARTED");
            // The clip is plain text holding the view id, so both drag listeners accept it. The
            // view itself travels as the local state.
            ClipData draggData=ClipData.newPlainText("id",String.valueOf(v.getId()));
            v.startDrag(draggData,new View.DragShadowBuilder(v),v,0);
            return true;

        }

    }
    private class FindButtonListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // An empty saucepan does nothing. Tags 3 and 7 build "3,7,", which becomes "3,7" once
            // the trailing comma is cut.
            if(!saucepan.isEmpty()){
                String ingridients ="";
                for (IngredientModel item: saucepan) {
                    ingridients+=item.getTag()+",";
                }
                ingridients=ingridients.substring(0,ingridients.length()-1);
                Intent intent = new Intent(getActivity(),SearchRecipesListFragmentHolderActivity.class);
                intent.putExtra("ingredients",ingridients);
                startActivity(intent);
            }

        }

    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved under the same key that onCreateView reads to restore the picks.
        savedInstanceState.putParcelableArrayList("saucepan", saucepan);
    }
}
