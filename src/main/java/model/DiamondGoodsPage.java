package model;

import java.util.List;

/** Either the goods list or, when the server sends one, a link to pay through instead. */
public class DiamondGoodsPage {
    public String link;
    public int linkType;
    public List<DiamondGoods> list;
}
