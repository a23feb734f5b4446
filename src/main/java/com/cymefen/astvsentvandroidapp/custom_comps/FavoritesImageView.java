/*
 * Each instance holds one channel, its row index, a focus flag that picks between focused and
 * plain artwork, and at most one progress dialog. The background manager receives this view as its
 * callback, and dismissDialog and showErrorDialog do their view work through runOnUiThread on the
 * listing activity. The channel's favorite state is a string that counts as favorite only when it
 * equals "true" without regard to case. The dialog field is set on each click and cleared by
 * dismissDialog or activityCleanup.
 */
package com.cymefen.astvsentvandroidapp.custom_comps;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.cymefen.astvsentvandroidapp.ChannelListingScreenActivity;
import com.cymefen.astvsentvandroidapp.IAsyncCommandHandler;
import com.cymefen.astvsentvandroidapp.IErrorHandler;
import com.cymefen.astvsentvandroidapp.R;
import com.cymefen.astvsentvandroidapp.dto.ChannelDTO;
import com.cymefen.astvsentvandroidapp.manager.ChannelFilterationAndSearchManager;
import com.cymefen.astvsentvandroidapp.manager.MessagesHandlerManager;
import com.cymefen.astvsentvandroidapp.manager.UserManageFavoritesManager;
import com.cymefen.astvsentvandroidapp.util.Dialogs;
import com.cymefen.astvsentvandroidapp.util.GlobalSettings;

/**
 * Favorites toggle icon bound to one channel. A click flips the channel's flag locally, updates
 * the filter manager, then runs the server call on a background thread that reports back through
 * dismissDialog or, when the server refuses, showErrorDialog, which flips the channel back.
 */
public class FavoritesImageView extends ImageView implements View.OnClickListener, IErrorHandler, IAsyncCommandHandler
{
	private Context 	myContext;
	private ChannelDTO 	assignedChannel;
	/**
	 * Local flag returned by the isFocused override; only the focus setters and the two render
	 * methods change it, not the view's input focus.
	 */
	private boolean 	isFocused;
    private static String tagAppClass = "FavoritesImageView"; // used for debugging
    private MessagesHandlerManager handler;
    /**
     * Set by FavoritesListAdapter on each bind; dismissDialog scrolls to the row above it.
     */
    private int myIndexInList;
    /**
     * Non-null from a click until dismissDialog or activityCleanup runs.
     */
    protected ProgressDialog initializingDialog;

    public FavoritesImageView(Context context) {
        super(context);
        initializingDialog  = null;
        myContext = context;
		assignedChannel = null;
		isFocused = false;
        this.setOnClickListener(this);
    }

    public FavoritesImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initializingDialog  = null;
        myContext = context;
		assignedChannel = null;
		isFocused = false;
        this.setOnClickListener(this);
    }


    public FavoritesImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initializingDialog  = null;
        myContext = context;
		assignedChannel = null;
		isFocused = false;
        this.setOnClickListener(this);
    }

    /**
     * The only constructor that binds a channel; with the others, setAssignedChannel must be
     * called before any render or click, since both read assignedChannel.
     */
    public FavoritesImageView(Context context, ChannelDTO channel) {
        super(context);
        initializingDialog  = null;
        myContext = context;
        assignedChannel = channel;
        isFocused = false;
        this.setOnClickListener(this);
    }

    public Context getMyContext() {
		return myContext;
	}
	public void setMyContext(Context myContext) {
		this.myContext = myContext;
	}

    /**
     * Overrides View.isFocused so it reports the local flag instead of the view's real focus.
     */
    @Override
	public boolean isFocused() {
		return isFocused;
	}

	public void setFocused(boolean isFocused) {
		this.isFocused = isFocused;
	}

	public ChannelDTO getAssignedChannel() {
		return assignedChannel;
	}

	public void setAssignedChannel(ChannelDTO assignedChannel) {
		this.assignedChannel = assignedChannel;
	}

    /**
     * The focus flag chooses the focused or plain artwork; the channel's favorite flag chooses
     * filled or empty.
     */
    public void renderIconBasedOnChannelsState()
	{
        if(isFocused)
        {
            showAsFocused();
        }
        else
        {
            showAsUnFocused();
        }
	}

	public void showAsFocused()
	{
		isFocused = true;
        // Any string other than "true" in any case shows the not-favorite image.
        if(assignedChannel.getChannelIsFavorite().equalsIgnoreCase("true"))
			setImageResource(R.drawable.in_favorites1_focused);
		else
			setImageResource(R.drawable.not_favorite_focused);
	}

    public void showAsUnFocused()
	{
		isFocused = false;
		if(assignedChannel.getChannelIsFavorite().equalsIgnoreCase("true"))
			setImageResource(R.drawable.in_favorites1);
		else
			setImageResource(R.drawable.not_favorite);
	}

    public void onBtnFavoritesTogglesClicked(View view) {

        // parseBoolean yields true only for "true" ignoring case; any other value takes the add
        // branch.
        if (Boolean.parseBoolean(assignedChannel.getChannelIsFavorite()) == true)
        {
            // The icon, the flag and the filter manager change at once, before the server replies;
            // showErrorDialog reverses all three if the server refuses.
            setImageResource(R.drawable.not_favorite_focused);
            assignedChannel.setChannelIsFavorite("false");  // need to TOGGLE the internal value!
            ChannelFilterationAndSearchManager.removeChannelFromFavorites(assignedChannel);

            /*user has removed channel from favorites, telling user that processing is happening...*/
            initializingDialog = ProgressDialog.show(GlobalSettings.getRefActivityChListingScreen(),
                            "Removing From Favorites ",
                            "Attempting to Remove Channel from Favorites...",
                            true);

            Log.i("LaunchLoginActivity::run()",  " Proceeding with server removal call");
            // Arguments: this view as the callback, the session id, the dialog to close, false for
            // a removal, and the channel.
            new Thread(new UserManageFavoritesManager(this,
                    GlobalSettings.getUser().getSessionID(),
                    initializingDialog,
                    false,
                    assignedChannel)).start();
        }
        else
        {
            setImageResource(R.drawable.in_favorites1_focused);
            assignedChannel.setChannelIsFavorite("true");
            ChannelFilterationAndSearchManager.addChannelToFavorites(assignedChannel);

            /*user has set channel as favorite telling user that processing is happening...*/
            initializingDialog =
                    ProgressDialog.show(GlobalSettings.getRefActivityChListingScreen(),
                            "Adding to Favorites ",
                            "Attempting to Add Channel to Favorites...",
                            true);

            Log.i("LaunchLoginActivity::run()",  " Proceeding with server Addition call");
            // Same call as removal but with true, which asks for an addition.
            new Thread(new UserManageFavoritesManager(this,
                    GlobalSettings.getUser().getSessionID(),
                    initializingDialog,
                    true,
                    assignedChannel)).start();
        }
    }

    @Override
    public void onClick(View v)
    {
        onBtnFavoritesTogglesClicked(v);
    }

    @Override
    public void showErrorDialog(final String title, final String message, final String btn1Text, final DialogInterface.OnClickListener hanlder, Context context)
    {
        Log.i("UserLoginScreenActivity::showErrorDialog()", " showing Error Dialog");
        final ChannelListingScreenActivity chActivityRef = GlobalSettings.getRefActivityChListingScreen();
        // The server refused the change, so the click's local toggle is undone on the UI thread
        // before the lists refresh, and the server's message is shown.
        chActivityRef.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The flag still holds the value set by the click, so flipping it again restores
                // the state from before the click.
                if (Boolean.parseBoolean(assignedChannel.getChannelIsFavorite()))
                {
                    assignedChannel.setChannelIsFavorite("false");
                    ChannelFilterationAndSearchManager.removeChannelFromFavorites(assignedChannel);
                }
                else
                {
                    assignedChannel.setChannelIsFavorite("true");
                    ChannelFilterationAndSearchManager.addChannelToFavorites(assignedChannel);
                }
                renderIconBasedOnChannelsState();
                Dialogs.errorDialogOneButton(title, message, btn1Text, hanlder, chActivityRef).show();
            }
        });
        // Runs on the calling thread once the revert is posted; it also refreshes the lists when
        // the favorites filter is showing.
        dismissDialog();
    }

    public int getMyIndexInList() {
        return myIndexInList;
    }

    public void setMyIndexInList(int myIndexInList) {
        this.myIndexInList = myIndexInList;
    }

    @Override
    public void successMessage(String message) { }

    @Override
    public void dismissDialog()
    {
        Log.i(tagAppClass, "dismissDialog():: Called");
        // Lists are refreshed only while the favorites filter is showing, since removing a
        // favorite changes that list's contents.
        ChannelListingScreenActivity.EFilterType currentFilter = ChannelListingScreenActivity.getSelectedFilter();

        //----------------------------------------------------------------------------------------------
        //Refresh the favorites list when it is the list currently shown
        //----------------------------------------------------------------------------------------------
        if( currentFilter == ChannelListingScreenActivity.EFilterType.FILTER_TYPE_FAVORITES  )
        {
            Log.i(tagAppClass, "dismissDialog:: NEED TO RELOAD THE FAVORITES LIST AGAIN");

            try
            {
                ChannelListingScreenActivity chActivityRef = GlobalSettings.getRefActivityChListingScreen();
                chActivityRef.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ChannelListingScreenActivity chActivityRef = GlobalSettings.getRefActivityChListingScreen();
                        chActivityRef.getFavoritesAdapter().notifyDataSetChanged();
                        chActivityRef.getChAdapter().notifyDataSetChanged();
                        // Scrolls to the row above the changed one, clamped at 0: index 5 gives 4,
                        // index 0 gives 0.
                        int newPosition = (myIndexInList - 1) < 0  ? 0 : myIndexInList - 1;
                        chActivityRef.getListViewFavorites().smoothScrollToPosition(newPosition);
                    }
                });
                // Waits 300 ms on the calling thread before closing the progress dialog; an
                // interrupt is only printed and the dialog is still closed.
                Thread.sleep(300);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        if(initializingDialog != null)
        {
            initializingDialog.dismiss();
            // Cleared so a later dismissDialog or activityCleanup call finds nothing to close.
            initializingDialog = null;
        }
        Log.i(tagAppClass, "dismissDialog():: Called");
    }

    @Override
    public void activityCleanup()
    {
        if(initializingDialog != null)
        {
            initializingDialog.dismiss();
            initializingDialog = null;
        }
    }
}
