package net.solvotia.cardstackview;

import android.view.View;

/**
 * Callbacks of CardStackLayoutManager. All run on the main thread.
 */
public interface CardStackListener {

    /**
     * The top card is being dragged; ratio runs from 0 (in place) to 1 (at the swipe distance).
     */
    void onCardDragging(Direction direction, float ratio);

    /**
     * The top card has left the stack. getTopPosition() already points at the next card.
     */
    void onCardSwiped(Direction direction);

    /**
     * The last swiped card is back on top.
     */
    void onCardRewound();

    /**
     * A drag ended short of the threshold and the card went back in place.
     */
    void onCardCanceled();

    void onCardAppeared(View view, int position);

    void onCardDisappeared(View view, int position);
}
