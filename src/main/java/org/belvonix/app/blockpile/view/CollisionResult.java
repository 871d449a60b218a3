/*
 * Outcomes reported by BlockView's two collision tests.
 */
package org.belvonix.app.blockpile.view;

enum CollisionResult {
    block, none, boundL, boundR, boundT, boundB
}
