package org.cocos2dx.lib;

/**
 * Stand-in for cocos2d-x's renderer (engine). The native game draws nothing here, so it holds
 * no state.
 */
public class Cocos2dxRenderer {
}
