/*
 * Turns a numeric breakpoint status into one of the Images constants. The lookup is a single
 * static switch that keeps no state. Callers pass a status and get back a string, which is empty
 * when the status is not one of the fourteen mapped codes.
 */
package com.norrolix.dem.client.codemirror;

import com.norrolix.dem.client.Images;

public class BreakPointImageHandle {
    public static String getImage(int breakPointStatus){
        // Default for any code outside 1 to 14, such as 0, 15 or a negative value, so the method
        // never returns null.
        String imageStr = "";
        // Each case copies one constant and breaks, so no case falls through. Codes 1 and 2 are
        // also the two statuses that addOrRemoveBreakPoint in DemCodeMirrorUtil treats as adding a
        // breakpoint even when asked to remove.
        switch(breakPointStatus){
        case 1:
            imageStr = Images.BREAKPOINT_STACK_NO_NO;
            break;
        case 2:
            imageStr = Images.BREAKPOINT_DEBUG_NO_NO;
            break;
        case 3:
            imageStr = Images.BREAKPOINT_STACK_ENABLE_NO;
            break;
        case 4:
            imageStr = Images.BREAKPOINT_STACK_ENABLE_SKIP;
            break;
        case 5:
            imageStr = Images.BREAKPOINT_STACK_DISABLE_NO;
            break;
        case 6:
            imageStr = Images.BREAKPOINT_STACK_DISABLE_SKIP;
            break;
        case 7:
            imageStr = Images.BREAKPOINT_DEBUG_ENABLE_NO;
            break;
        case 8:
            imageStr = Images.BREAKPOINT_DEBUG_ENABLE_SKIP;
            break;
        case 9:
            imageStr = Images.BREAKPOINT_DEBUG_DISABLE_NO;
            break;
        case 10:
            imageStr = Images.BREAKPOINT_DEBUG_DISABLE_SKIP;
            break;
        case 11:
            imageStr = Images.BREAKPOINT_NO_ENABLE_NO;
            break;
        case 12:
            imageStr = Images.BREAKPOINT_NO_ENABLE_SKIP;
            break;
        case 13:
            imageStr = Images.BREAKPOINT_NO_DISABLE_NO;
            break;
        case 14:
            imageStr = Images.BREAKPOINT_NO_DISABLE_SKIP;
            break;
        }
        
        return imageStr;
    }
}
