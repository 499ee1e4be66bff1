package net.solvotia.cardstackview;

/**
 * The side the cards under the top card peek out from. None lays them exactly under the top card,
 * with no offset and no scaling.
 */
public enum StackFrom {
    None,
    Top,
    Bottom,
    Left,
    Right
}
