/*
 * Shows one page of the level grid, with the 1-based page number passed in through the argument
 * bundle. Each grid cell is labelled "n) " and opens Game when tapped. Tapping a cell whose
 * StartScreen.Memory entry is zero, or one above index 15 while StartScreen.bbrek is false, shows
 * either a purchase dialog or a toast instead. Scrolling plays a bubble sound whose pitch follows
 * the scroll position. Each grid is stored in the static list array at index page minus 1.
 */
package ru.torvetra.dict;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.twotoasters.jazzylistview.JazzyGridView;
import com.twotoasters.jazzylistview.effects.WaveEffect;

public class PageFragment extends Fragment {
    public static final String ARG_PAGE = "ARG_PAGE";
	private AlertDialog.Builder alertbox;
    /**
     * Indexed by page minus 1, so there are exactly four pages, numbered 1 to 4.
     */
    public static JazzyGridView[] list = new JazzyGridView[4];
    private int mPage;
    /**
     * The last first-visible row. onScroll compares against it and updates it, and onCreateView
     * restores the grid to it.
     */
    private int PosGrid;
    private String[] ListOsh;

    /**
     * Putting the page number into the argument bundle lets the system recreate this fragment with
     * the same page; onCreate reads it back.
     */
    public static PageFragment newInstance(int page) {
    	Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        System.out.println("!!!!!!!!!!!!!! newInstance " + page);
        PageFragment pageFragment = new PageFragment();
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       if (getArguments() != null) {
            mPage = getArguments().getInt(ARG_PAGE);
        } 
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page, container,
            false);

// Pages 1 and 3 take their cell count from PK.game, and pages 2 and 4 take it from PK.game2.
if (mPage-1==0||mPage-1==2){
    ListOsh = new String[PK.game.length];
} else {
    ListOsh = new String[PK.game2.length];
}
      // The labels are 1-based; for example, index 0 becomes "1) " and index 9 becomes "10) ".
      for(int i=0; i<ListOsh.length; i++) {
      ListOsh[i]=(i+1)+") ";
      }
        list[mPage-1] = view.findViewById(R.id.list);

        // The wave scroll effect is only set on API 19 and above.
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.KITKAT) {
            list[mPage-1].setTransitionEffect(new WaveEffect());
        }
        list[mPage-1].setAdapter(new CustomAdapter(getActivity().getApplicationContext(), R.layout.item,ListOsh,mPage));

        list[mPage-1].setOnItemClickListener(listOnItemClickListener);
		list[mPage-1].setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// pitch of the scroll sound follows the scroll position
				if ((PosGrid != firstVisibleItem) ) {
					double pitchMin = 0.5;
					double pitchMax = 2;
					// The fraction of the scrollable distance covered. For example, with 40 items,
					// 10 visible and the top row at 15, this is 15 / 30 = 0.5, so the pitch is 0.5
					// + 1.5 * 0.5 = 1.25.
					float pitchOffsetY = (float) firstVisibleItem / ((float) totalItemCount - visibleItemCount);
					double pitchStep = pitchMax - pitchMin;
					float pitch = (float) (pitchMin + pitchStep * pitchOffsetY);
					// The clamp keeps the rate within 0.5 to 2.0, which is the range SoundPool
					// accepts.
					if (pitch > 2.0f)
						pitch = 2.0f;
					if (pitch < 0.5f)
						pitch = 0.5f;
					Music.playLayout(StartScreen.mContext, pitch);
				}
				PosGrid = firstVisibleItem;
			}

		});
		 
		list[mPage-1].setSelection(PosGrid);


        return view;

        

            
    }

    private AdapterView.OnItemClickListener listOnItemClickListener=new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        	
        	 Intent intent = new Intent(
        	         getActivity().getApplicationContext(), Game.class);
        	 intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        	 Music.playClick(StartScreen.mContext);
			// A nonzero Memory entry for this page and cell lets the click go on to launch the
			// level.
			if (StartScreen.Memory[mPage-1][pos]!=0) {
        		// When bbrek is false, cells after index 15 open the purchase dialog even when
        		// their Memory entry is nonzero.
        		if (StartScreen.bbrek==false && pos>15) {
        				
        				GoFull();
        	        
        		} else {
        			try {
        		         intent.putExtra("lvl", pos);
        		         intent.putExtra("mPage", mPage);
        		         // Pages 1 and 2 launch with mode 0, and pages 3 and 4 with mode 1.
        		         if (mPage-1<2) {
        		        	 intent.putExtra("mode",0);
        		         } else {
        		        	 intent.putExtra("mode",1);
        		         }
        		         if (StartScreen.is2players)
        		        	 intent.putExtra("numberPlayers",2);
        		         else
        		        	 intent.putExtra("numberPlayers",1);

        		         intent.putExtra("Multi",false);
        		      startActivity(intent);
        		 	     getActivity().overridePendingTransition(R.anim.diagonaltranslate, R.anim.alpha);
        		        
        		} catch (Exception ex) {
        			
        		}
        		}
        	 	        	
        	} else {
        		// For a zero entry, the purchase dialog is shown if bbrek is false and cell 15 of
        		// this page is nonzero; otherwise a toast is shown.
        		if (StartScreen.bbrek==false &&StartScreen.Memory[mPage-1][15]!=0) {
        			GoFull();
        		} else {
        		 if (StartScreen.mContext!=null)
     			{
       	 			Toast toast = Toast.makeText(StartScreen.mContext, getActivity().getResources().getString(R.string.open7for9), Toast.LENGTH_SHORT);
       	            toast.show();   			   
     			}
        	 }
        	}
        
        }
    };

    /**
     * Shows a full-screen, title-less dialog from the alertback layout. The first button calls
     * StartScreen.BuyGame and closes the dialog; the second button and the back key only close it.
     */
    public void GoFull() {

		final Dialog dialog = new Dialog(StartScreen.mContext, R.style.NewDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.alertback);

		RelativeLayout mRoot = dialog
				.findViewById(R.id.dialog_root);

		TextView title = dialog.findViewById(R.id.title);
		TextView text = dialog.findViewById(R.id.text);
		Button b1 = dialog.findViewById(R.id.but1);
		Button b2 = dialog.findViewById(R.id.but2);


        // Only the body text is shown. It offers the full version and suggests playing another
        // difficulty for free.
        title.setVisibility(View.GONE);
		text.setText("Для игры в этот уровень \nхотите купить полную версию? \n "+"В полной версии: 200 уровней, подсказки и нет рекламы."
				+" \n\n Или вы можете играть в другой уровень сложности бесплатно.");

		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StartScreen.BuyGame();
				dialog.cancel();
				Music.playClick(StartScreen.mContext);
			}
		});

		b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// закрываем окошко
				dialog.cancel();
				Music.playClick(StartScreen.mContext);
			}
		});

		// setCancelable(false) below turns off the default back handling, so this listener closes
		// the dialog on back itself and consumes the key.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// закрываем окошко
					dialog.cancel();
					Music.playClick(StartScreen.mContext);
					return true;
				}
				return false;
			}
		});
		// Both touches outside and default cancel are disabled, so the dialog closes only through
		// the two buttons or the back key handled above.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

}
