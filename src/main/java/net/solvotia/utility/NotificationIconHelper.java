package net.solvotia.utility;

import net.solvotia.R;

public class NotificationIconHelper {

    /**
     * Maps a notification code string to a drawable resource id. Unknown codes give 0, which is
     * never a valid resource id, so callers can test for it. A null code throws
     * NullPointerException from the String switch.
     */
    public static int  showLocalError(final String errorCode)
    {
        final Globals globals = (Globals)Globals.getContext();
        switch (errorCode) {
            case "5": //relationship
                return R.drawable.ic_noti_relationgoal;
            case "3003": //User wants a chat
                return R.drawable.chat_request;
            case "3021": //profile like
                return R.drawable.profilelike;
            case "3002": //tricked User
                return R.drawable.ic_tickle_noti;
            case "3001": //Liked user
                return R.drawable.ic_like_stamp;
            case "3004": // missed call
                return R.drawable.ic_missedcall;
            case "3010": // friends ranking
                return R.drawable.rating;
            // Cases with no return of their own fall through and share the next icon.
            case "3011": // friends finding(likeng my posts)
            case "3012": // friends posts
                return R.drawable.thumb_like;
            case "3013": // friends comments
                return R.drawable.comment_like;
            case "3014": // scored rank for the post
                return R.drawable.scored_rank;
            case "3015": // someone rated my activity)
                // Same icon as 3010, and 3005/3006 share profilelike with 3021, so an icon alone
                // does not identify the code.
                return R.drawable.rating;
            case "3016": // Offer
                return R.drawable.offer;
            case "3020": // All expired
            case "3019":// Friend Posts*
            case "3018":// all My Posts*
            case "3017":// all places*
                return R.drawable.expired;
            case "3009": // Friend Favorite
            case "3008": // My Favorite
                return R.drawable.rsvp;
            case "3007": // Invite Events
                return R.drawable.invitation;
            case "3006": // User profile like me
            case "3005": // Friends profile like me
                return R.drawable.profilelike;
            case "40": // report notifications
                return R.drawable.ic_noti_report;
            case "3": // communities
                return R.drawable.ic_noti_communities;
            default:
                return 0;
        }

    }
}
