package common;

public final class Defaults {
    public static int value;
}
