// Stand-in for the swipe menu list library: SwipeMenuCreator under its second obfuscated name,
// the same as b_2.
package com.swipelistview;

public interface c extends b_2 {
}
