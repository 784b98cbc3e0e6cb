package model;

/** One diamond pack on sale: diamonds for a price shown as text, e.g. "$0.99". */
public class DiamondGoods {
    public String goodsId;
    public int diamonds;
    public String price;
}
