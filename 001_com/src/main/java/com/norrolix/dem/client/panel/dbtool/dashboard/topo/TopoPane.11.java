package com.norrolix.dem.client.panel.dbtool.dashboard.topo;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.BaseNode;
import com.smartgwt.client.widgets.drawing.DrawPane;
import com.smartgwt.client.widgets.drawing.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopoPane extends DrawPane {
    
    public static class LinesCollection {
        /**
         * Nested map keyed by two keys. Inner maps are made on first put and are never removed, so
         * after a value is removed from an inner map an empty inner map stays behind.
         */
        public static class TwoKeysMap<K1,K2,V>{
            private Map<K1, Map<K2,V>> map;
            public TwoKeysMap(){
                map = new HashMap<>(64);
            }
            
            public void clear() {
                map.clear();
            }
            
            public void put(K1 k1,K2 k2,V v) {
                Map<K2,V> map2 = null;
                if(map.containsKey(k1)) {
                    map2 = map.get(k1);
                }else {
                    map2 = new HashMap<>(32);
                    map.put(k1, map2);
                }
                map2.put(k2, v);
            }
            
            /**
             * Returns null both for a missing key pair and for a stored null value.
             */
            public V get(K1 k1,K2 k2) {
                if(!map.containsKey(k1)) {
                    return null;
                }
                Map<K2,V> map2 = map.get(k1);
                if(!map2.containsKey(k2)) {
                    return null;
                }
                return map2.get(k2);
            }
            
            public boolean containsKey(K1 k1,K2 k2) {
                if(map.containsKey(k1) && map.get(k1).containsKey(k2)) {
                    return true;
                }
                return false;
            }
            
            /**
             * Builds a fresh flat list on each call. Its order follows HashMap iteration order, so
             * it is not insertion order.
             */
            public List<V> Values(){
                List<V> list = new ArrayList<>(16);
                for(Map<K2,V> m:map.values()) {
                    list.addAll(m.values());
                }
                return list;
            }
            /**
             * Hands out the live internal map, so changes made through it show up in this object.
             */
            public Map<K1, Map<K2, V>> getMap() {
                return map;
            }
        }
        /**
         * Maps each name to a fixed number list1Size of slot lists. pos must be in 0..list1Size-1,
         * or the list access throws IndexOutOfBoundsException.
         */
        public static class List2ValueMap<V>{
            private Map<String, List<List<V>>> map;
            private int list1Size;// 第1层list的个数
            public List2ValueMap(int list1Size){
                map = new HashMap<>(16);
                this.list1Size = list1Size;
            }
            
            public void clear() {
                map.clear();
            }
            /**
             * 默认构建如下结构 
             * 
             * Map<name, List<List<V>>>[0]: size = list1Size
             * [0][1][2][3][4]          ...list1Size
             *  |  |  |  |  |
             * list<V>
             * 
             * @return List<List<V>>
             */
            public List<List<V>> getPosList(){
                List<List<V>> posList;
                posList = new ArrayList<>(8);
                for(int i = 0;i < list1Size;i++) {
                    posList.add(new ArrayList<V>(8));
                }
                return posList;
            }
            
            /**
             * Stores the given list as it is, with no check that it holds list1Size slots.
             */
            public void put(String name1,List<List<V>> values) {
                map.put(name1, values);
            }
            
            public void put(String name1,int pos,V value) {
                List<List<V>> posList = null;
                if(!map.containsKey(name1)) {
                    posList = getPosList();
                    map.put(name1, posList);
                }else {
                    posList = map.get(name1);
                }
                posList.get(pos).add(value);
            }
            
            /**
             * Removes every element equal to value, not only the first one. The slot is replaced
             * by a new list, so a list that a caller got earlier from get no longer reflects the
             * removal.
             */
            public void remove(String name1,int pos,V value) {
                if(!map.containsKey(name1)) {
                    return;
                }
                List<List<V>> posList = map.get(name1);
                List<V> list = posList.get(pos);
                List<V> newList = new ArrayList<>(8);
                for(V v:list) {
                    if(v.equals(value)) {
                        continue;
                    }
                    newList.add(v);
                }
                posList.set(pos, newList);
            }
            
            /**
             * A lookup of a name that is not there also creates and stores empty slots for it, so
             * get changes the map.
             */
            public List<V> get(String name1,int pos) {
                if(!map.containsKey(name1)) {
                    List<List<V>> posList = getPosList();
                    map.put(name1, posList);
                    return posList.get(pos);
                }
                return map.get(name1).get(pos);
            }
            public List<List<V>> get(String name) {
                if(!map.containsKey(name)) {
                    List<List<V>> posList = getPosList();
                    map.put(name, posList);
                    return posList;
                }
                return map.get(name);
            }
        }
        
        public static class PointPos {
            public static final int P_INVALID = -1; // 无效的点,距离太远
            public static final int P_L = 0;
            public static final int P_T = 1;
            public static final int P_R = 2;
            public static final int P_B = 3;
            public static final int P_LT = 4;
            public static final int P_RT = 5;
            public static final int P_RB = 6;
            public static final int P_LB = 7;
            
            public static final int PO_TL = 0;// P_L P_LT
            public static final int PO_TR = 1;// P_R P_RT
            public static final int PO_BL = 2;// P_L P_LB
            public static final int PO_BR = 3;// P_R P_RB
            public static final int PO_LT = 4;// P_B P_LB
            public static final int PO_LB = 5;// P_T P_LT
            public static final int PO_RT = 6;// P_B P_RB
            public static final int PO_RB = 7;// P_T P_RT
            public static final int P_SIZE = 8;

            public Point point;
            public int pos;

            /**
             * @param p1 控制点
             * @param p2 目标点
             * @param r  可为-1,有效半径,超过有效半径返回无效位置
             * @return pos
             */
            public static int calcP(Point p1, Point p2, int r) {
                // The distance is truncated to an int before it is compared with r. For example,
                // (0,0) to (3,4) gives 5, and with r = 4 the result is P_INVALID.
                int len = (int) Math.sqrt(Math.pow(p2.getX() - p1.getX(), 2) + Math.pow(p2.getY() - p1.getY(), 2));
                if (r != -1 && len > r) {// -1无效值
                    return P_INVALID;
                }

                // The position is that of p1 seen from p2, so p1.x > p2.x reads as LEFT. Equal
                // points give P_INVALID through the final else.
                if (p1.getX() > p2.getX() && p1.getY() == p2.getY()) {// LEFT
                    return P_L;
                } else if (p1.getX() > p2.getX() && p1.getY() < p2.getY()) {// LEFT_TOP
                    return P_LT;
                } else if (p1.getX() > p2.getX() && p1.getY() > p2.getY()) {// LEFT_BOTTOM
                    return P_LB;
                } else if (p1.getX() < p2.getX() && p1.getY() == p2.getY()) {// RIGHT
                    return P_R;
                } else if (p1.getX() < p2.getX() && p1.getY() < p2.getY()) {// RIGHT_TOP
                    return P_RT;
                } else if (p1.getX() < p2.getX() && p1.getY() > p2.getY()) {// RIGHT_BOTTOM
                    return P_RB;
                } else if (p1.getX() == p2.getX() && p1.getY() < p2.getY()) {// TOP
                    return P_T;
                } else if (p1.getX() == p2.getX() && p1.getY() > p2.getY()) {// BOTTOM
                    return P_B;
                } else {
                    return P_INVALID;
                }
            }

            /**
             * Compares centers only. A larger center Y on n1 maps to a top position here, which is
             * the opposite y sense to calcP, where p1.y < p2.y gives a top position. Identical
             * centers give P_INVALID.
             */
            public static int getNodePos(BaseNode n1, BaseNode n2) {
                if (n1.getCenterX() > n2.getCenterX() && n1.getCenterY() > n2.getCenterY()) {
                    return P_LT;
                } else if (n1.getCenterX() > n2.getCenterX() && n1.getCenterY() < n2.getCenterY()) {
                    return P_LB;
                } else if (n1.getCenterX() > n2.getCenterX()) {
                    return P_L;
                } else if (n1.getCenterX() < n2.getCenterX() && n1.getCenterY() > n2.getCenterY()) {
                    return P_RT;
                } else if (n1.getCenterX() < n2.getCenterX() && n1.getCenterY() < n2.getCenterY()) {
                    return P_RB;
                } else if (n1.getCenterX() < n2.getCenterX()) {
                    return P_R;
                } else if (n1.getCenterY() > n2.getCenterY()) {
                    return P_T;
                } else if (n1.getCenterY() < n2.getCenterY()) {
                    return P_B;
                } else {
                    return P_INVALID;
                }
            }

            /**
             * Each of the eight tests is independent, so the list can hold several PO_* codes, or
             * none of them. Callers get every side pairing that applies, with no single best one
             * picked.
             */
            public static List<Integer> getNodePosNoOverlap(BaseNode n1, BaseNode n2) {
                List<Integer> posList = new ArrayList<>();
                if (n1.getRight() > n2.getLeft() && n1.getTop() > n2.getTop()) {// TOP_LEFT
                    posList.add(PO_TL);
                }
                if (n1.getLeft() < n2.getRight() && n1.getTop() > n2.getTop()) {// TOP_RIGHT
                    posList.add(PO_TR);
                }
                if (n1.getRight() > n2.getLeft() && n1.getBottom() < n2.getBottom()) {// BOTTOM_LEFT
                    posList.add(PO_BL);
                }
                if (n1.getLeft() < n2.getRight() && n1.getBottom() < n2.getBottom()) {// BOTTOM_RIGHT
                    posList.add(PO_BR);
                }
                if (n1.getBottom() > n2.getTop() && n1.getLeft() > n2.getLeft()) {// LEFT_TOP
                    posList.add(PO_LT);
                }
                if (n1.getTop() < n2.getBottom() && n1.getLeft() > n2.getLeft()) {// LEFT_BOTTOM
                    posList.add(PO_LB);

                }
                if (n1.getBottom() > n2.getTop() && n1.getRight() < n2.getRight()) {// RIGHT_TOP
                    posList.add(PO_RT);

                }
                if (n1.getTop() < n2.getBottom() && n1.getRight() < n2.getRight()) {// RIGHT_BOTTOM
                    posList.add(PO_RB);

                }
                return posList;
            }

            /**
             * Any value outside P_L..P_LB, including P_INVALID, gives -1.
             */
            public static int getReversePos(int pos) {
                switch (pos) {
                case PointPos.P_L:
                    return PointPos.P_R;
                case PointPos.P_T:
                    return PointPos.P_B;
                case PointPos.P_R:
                    return PointPos.P_L;
                case PointPos.P_B:
                    return PointPos.P_T;
                case PointPos.P_LT:
                    return PointPos.P_RB;
                case PointPos.P_RT:
                    return PointPos.P_LB;
                case PointPos.P_RB:
                    return PointPos.P_LT;
                case PointPos.P_LB:
                    return PointPos.P_RT;
                }
                return -1;
            }

            /**
             * 镜像位置
             * 
             * @return 返回对立点位置
             */
            public int getReversePos() {
                return getReversePos(this.pos);
            }
        }
        
        /**
         * Bounds are exclusive, so a point lying exactly on an edge is not contained. Note that
         * the constructor takes x1, x2, y1, y2 in that order.
         */
        public static class Area{
            public int x1, x2, y1, y2;
            public Area(int x1,int x2,int y1,int y2){
                this.x1 = x1;this.x2 = x2;this.y1 = y1;this.y2 = y2;
            }
            public boolean contains(Point point){
                if(point.getX() > x1 && point.getX() < x2 &&
                        point.getY() > y1 && point.getY() < y2){
                    return true;
                }
                return false;
            }
        }

        public static class XLine {
            public int x1, x2, y;// 以y为线, 因为可能 x2 < x1
            public int idx1, idx2; //在List集合中的位置
            public Line line;

            public XLine(int x1, int x2, int y) {
                this.x1 = x1;
                this.x2 = x2;
                this.y = y;
            }

            public Point getPoint1() {
                return new Point(x1, y);
            }

            public Point getPoint2() {
                return new Point(x2, y);
            }

            public int getMinX() {
                return x1 <= x2 ? x1 : x2;
            }

            public int getMaxX() {
                return x1 <= x2 ? x2 : x1;
            }

            public int getY() {
                return y;
            }

            /**
             * Only a strict crossing counts. Touching at an endpoint or at a corner is not treated
             * as an overlap.
             */
            public boolean isOverlap(YLine yline) {
                if (this.getY() > yline.getMinY() && this.getY() < yline.getMaxY())// [min
                                                                                   // y
                                                                                   // max]
                {
                    if (yline.getX() > this.getMinX() && yline.getX() < this.getMaxX()) {
                        return true;
                    }
                }
                return false;
            }

            /**
             * Collinear segments that only touch at one endpoint do count as overlapping, because
             * the test here is inclusive, unlike the perpendicular test.
             */
            public boolean isOverlap(XLine xline) {
                if (getY() == xline.getY()) {// 同线,重叠
                    if (getMaxX() >= xline.getMinX() && xline.getMaxX() >= getMinX()) {
                        return true;
                    }
                }
                return false;
            }
        }

        public static class YLine {
            public int y1, y2, x;// 以x为线, 因为可能 y2 < y1
            public Line line;
            public int idx1,idx2;
            public YLine(int y1, int y2, int x) {
                this.y1 = y1;
                this.y2 = y2;
                this.x = x;
            }

            public Point getPoint1() {
                return new Point(x, y1);
            }

            public Point getPoint2() {
                return new Point(x, y2);
            }

            public int getMaxY() {
                return y1 <= y2 ? y2 : y1;
            }

            public int getMinY() {
                return y1 <= y2 ? y1 : y2;
            }
            public int getX() {
                return x;
            }
            /**
             * Uses the same strict crossing rule as XLine.isOverlap(YLine), so the result is the
             * same whichever of the two lines it is called on.
             */
            public boolean isOverlap(XLine xline) {
                if (xline.getY() > getMinY() && xline.getY() < getMaxY()) {// [min
                                                                           // y
                                                                           // max]
                    if (getX() > xline.getMinX() && getX() < xline.getMaxX())
                        return true;
                }
                return false;
            }

            public boolean isOverlap(YLine yline) {
                if (x == yline.x) {// 同线,重叠
                    if (getMaxY() >= yline.getMinY() && yline.getMaxY() >= getMinY()) {
                        return true;
                    }
                }
                return false;
            }
        }
        
        /**
         * maxK starts at 0, so when only negative keys are stored getMaxK still returns 0.
         */
        public static class IntegerSet {
            private Map<Integer,Boolean> map; 
            private int maxK;
            public IntegerSet(){
                this.map = new HashMap<>(64);
                maxK = 0;
            }
            /**
             * Returns false and leaves maxK unchanged when k is already present.
             */
            public boolean put(int k){
                if(map.containsKey(k)){
                    return false;
                }
                if(k > maxK){
                    maxK = k;
                }
                map.put(k, true);
                return true;
            }
            public boolean containsKey(int k){
                return map.containsKey(k);
            }
            public int getMaxK(){
                return maxK;
            }
            public int size(){
                return map.size();
            }
        }

        /**
         * Compares two parallel polyline segments that start in the same direction from p1 and p2
         * and returns 1, -1 or 0 to say which one goes above. Only the direction of p1 to nextP1
         * is checked, so p2 to nextP2 is assumed to run the same way. A diagonal or zero-length
         * first segment gets no branch and falls through to 0.
         */
        final int getRightOrder(Point p1,Point nextP1,Point next2P1,Point p2,Point nextP2,Point next2P2) {
            int order1 = 0;
            int order2 = 0;
            int dX = nextP1.getX() - p1.getX();
            int dY = nextP1.getY() - p1.getY();
            if(dX == 0 && dY < 0 ) {
                // With no third point on either side there is nothing to compare, so the first
                // line is taken as the upper one.
                if(next2P1 == null && next2P2 == null) {
                    // 无法比较,返回前者作为上方
                    return 1;
                }else if(next2P1 == null) {
                    order1 = 0;
                    order2 = next2P2.getX() - nextP2.getX();
                }else if(next2P2 == null) {
                    order1 = next2P1.getX() - nextP1.getX();
                    order2 = 0;
                }else {
                    order1 = next2P1.getX() - nextP1.getX();
                    order2 = next2P2.getX() - nextP2.getX();
                }
                
                // The lines turn apart, in opposite directions or one straight and one turning, so
                // the sign of the turn decides the order on its own. For example, order1 = -5 and
                // order2 = 3 gives -1.
                if(order1 < 0 && order2 >= 0) {
                    return -1;
                }else if(order1 > 0 && order2 <= 0) {
                    return 1;
                }else if(order1 == 0 && order2 > 0){
                    return -1;
                }else if(order1 == 0 && order2 < 0){
                    return 1;
                }else if(order1 < 0 && order2 < 0) {// y越小，线越上
                    if(nextP1.getY() < nextP2.getY()) {
                        return 1;
                    }else if(nextP1.getY() > nextP2.getY()) {
                        return -1;
                    }else {
                        return 0;
                    }
                }else if(order1 > 0 && order2 > 0) {//y越大线越上
                    if(nextP1.getY() < nextP2.getY()) {
                        return -1;
                    }else if(nextP1.getY() > nextP2.getY()) {
                        return 1;
                    }else {
                        return 0;
                    }
                }
                
            }else if(dX == 0 && dY > 0) {
                if(next2P1 == null && next2P2 == null) {
                    // 无法比较,返回前者作为上方
                    return 1;
                }else if(next2P1 == null) {
                    order1 = 0;
                    order2 = next2P2.getX() - nextP2.getX();
                }else if(next2P2 == null) {
                    order1 = next2P1.getX() - nextP1.getX();
                    order2 = 0;
                }else {
                    order1 = next2P1.getX() - nextP1.getX();
                    order2 = next2P2.getX() - nextP2.getX();
                }
                
                if(order1 < 0 && order2 >= 0) {
                    return 1;
                }else if(order1 > 0 && order2 <= 0) {
                    return -1;
                }else if(order1 == 0 && order2 > 0){
                    return 1;
                }else if(order1 == 0 && order2 < 0){
                    return -1;
                }else if(order1 < 0 && order2 < 0) {// y越小，线越上
                    if(nextP1.getY() < nextP2.getY()) {
                        return 1;
                    }else if(nextP1.getY() > nextP2.getY()) {
                        return -1;
                    }else {
                        return 0;
                    }
                }else if(order1 > 0 && order2 > 0) {//y越大线越上
                    if(nextP1.getY() < nextP2.getY()) {
                        return -1;
                    }else if(nextP1.getY() > nextP2.getY()) {
                        return 1;
                    }else {
                        return 0;
                    }
                }
            }else if(dX < 0 && dY == 0 ) {
                if(next2P1 == null && next2P2 == null) {
                    // 无法比较,返回前者作为上方
                    return 1;
                }else if(next2P1 == null) {
                    order1 = 0;
                    order2 = next2P2.getY() - nextP2.getY();
                }else if(next2P2 == null) {
                    order1 = next2P1.getY() - nextP1.getY();
                    order2 = 0;
                }else {
                    order1 = next2P1.getY() - nextP1.getY();
                    order2 = next2P2.getY() - nextP2.getY();
                }
                
                if(order1 < 0 && order2 >= 0) {
                    return 1;
                }else if(order1 > 0 && order2 <= 0) {
                    return -1;
                }else if(order1 == 0 && order2 > 0){
                    return 1;
                }else if(order1 == 0 && order2 < 0){
                    return -1;
                }else if(order1 < 0 && order2 < 0) {
                    if(nextP1.getX() < nextP2.getX()) {
                        return -1;
                    }else if(nextP1.getX() > nextP2.getX()) {
                        return 1;
                    }else {
                        return 0;
                    }
                }else if(order1 > 0 && order2 > 0) {
                    if(nextP1.getX() < nextP2.getX()) {
                        return 1;
                    }else if(nextP1.getX() > nextP2.getX()) {
                        return -1;
                    }else {
                        return 0;
                    }
                }
            }else if(dX > 0 && dY == 0 ) {
                if(next2P1 == null && next2P2 == null) {
                    // 无法比较,返回前者作为上方
                    return 1;
                }else if(next2P1 == null) {
                    order1 = 0;
                    order2 = next2P2.getY() - nextP2.getY();
                }else if(next2P2 == null) {
                    order1 = next2P1.getY() - nextP1.getY();
                    order2 = 0;
                }else {
                    order1 = next2P1.getY() - nextP1.getY();
                    order2 = next2P2.getY() - nextP2.getY();
                }
                
                if(order1 < 0 && order2 >= 0) {
                    return -1;
                }else if(order1 > 0 && order2 <= 0) {
                    return 1;
                }else if(order1 == 0 && order2 > 0){
                    return -1;
                }else if(order1 == 0 && order2 < 0){
                    return 1;
                }else if(order1 < 0 && order2 < 0) {
                    if(nextP1.getX() < nextP2.getX()) {
                        return -1;
                    }else if(nextP1.getX() > nextP2.getX()) {
                        return 1;
                    }else {
                        return 0;
                    }
                }else if(order1 > 0 && order2 > 0) {
                    if(nextP1.getX() < nextP2.getX()) {
                        return 1;
                    }else if(nextP1.getX() > nextP2.getX()) {
                        return -1;
                    }else {
                        return 0;
                    }
                }
            }
            // This is reached when the first segment is diagonal or has zero length, or when both
            // turns are 0.
            return 0;
        }
    }

}
