/*
 * A vertical layout that shows a header strip of clickable title labels above one content canvas
 * at a time. Cards are kept in a LinkedHashMap keyed by id, so the order they were added sets both
 * the order of the titles and the meaning of the default selection index. create() builds the
 * header before the widget exists, onInit places titles for cards added up to then, and addCard
 * places titles itself once the widget is created. On the first draw the default card is selected;
 * clicking a title calls selectCard, which hides the old card, shows the new one and then calls
 * the afterSelectCard hook.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.types.Cursor;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 卡片集合
 * 可添加任意个卡片，用标题(卡片)标识，卡片可包含任意组件。
 * 将一个卡片的标题转变成“选择”按钮，点击后可以以动态切换到此卡片。
 */
public class CommonCardSet extends VLayout {
    private HLayout headLayout;
    private ToolStrip titleToolStrip;
    /**
     * Read only in createArea, so setHeadHeight must be called before the widget is created to
     * change the header height.
     */
    private int headHeight = 40;
    /**
     * Like headHeight, this is applied only when createArea runs, and an empty value leaves the
     * header without a style name.
     */
    private String headStyleName;

    protected LinkedHashMap<String, Card> cards = new LinkedHashMap<String, Card>();
    protected Card selectedCard;
    /**
     * Set on the first draw so the default selection is made once; later redraws keep whatever
     * card the user picked.
     */
    private boolean hasDraw = false;

    public CommonCardSet() {
        setWidth100();
        setHeight100();
        setOverflow(Overflow.HIDDEN);
        addDrawHandler(new DrawHandler() {
            @Override
            public void onDraw(DrawEvent event) {
                if (hasDraw) {
                    return;
                }
                hasDraw = true;
                // With no cards nothing is selected. An out-of-range index falls back to the first
                // card: with two cards and a default index of 2, the card at index 0 is selected.
                if (cards.size() > 0) {
                    int defaultSelectedCardIdx = getDefaultSelectedCardIndex();
                    Card[] tempCards = cards.values().toArray(new Card[0]);
                    if (defaultSelectedCardIdx >= 0 && defaultSelectedCardIdx < tempCards.length) {
                        selectCard(tempCards[defaultSelectedCardIdx].id);
                    } else {
                        selectCard(tempCards[0].id);
                    }
                }
            }
        });
    }

    @Override
    protected JavaScriptObject create() {
        // createArea runs before super.create so headLayout becomes the first member, above any
        // card canvas that selectCard adds later.
        createArea();
        return super.create();
    }

    protected void createArea() {
        headLayout = new HLayout();
        headLayout.setHeight(headHeight);
        headLayout.setWidth100();
        if (CStringUtil.isNotEmpty(headStyleName)) {
            headLayout.setStyleName(headStyleName);
        }
        addMember(headLayout);

        titleToolStrip = new ToolStrip();
        titleToolStrip.setWidth100();
        titleToolStrip.setHeight100();
        titleToolStrip.setStyleName("border_null");
        headLayout.addMember(titleToolStrip);
    }

    @Override
    protected void onInit() {
        // i counts the labels placed so far, so separators go only between titles: three cards
        // give label, separator, label, separator, label.
        int i = 0;
        for (Card card : cards.values()) {
            if (i > 0) {
                titleToolStrip.addMember(getSeparator());
            }
            titleToolStrip.addMember(card.titleLabel);
            i++;
        }
        super.onInit();
    }

    @Override
    public void show() {
        // The selected card's canvas and title style are restored before the set itself is shown.
        if (selectedCard != null) {
            selectedCard.show();
        }
        super.show();
    }

    public void setHeadHeight(int height) {
        headHeight = height;
    }

    public void setHeadStyleName(String headStyleName) {
        this.headStyleName = headStyleName;
    }

    protected Canvas getSeparator() {
        // Returns a new widget on each call, because every gap between titles needs its own member
        // in the strip.
        return new Line(3) {
            @Override
            protected String getLineLength() {
                return "60%";
            }
        };
    }

    public Card addCard(String title, Canvas cardCanvas) {
        // The id comes from CIDGenerator; callers keep the returned Card to learn that id for
        // later selectCard or refreshCard calls.
        return addCard(CIDGenerator.generate(), title, cardCanvas);
    }

    public Card addCard(String id, String title, Canvas cardCanvas) {
        final Card card = new Card(id, title, cardCanvas);
        card.titleLabel.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // The handler captures this card's id, so a click goes through selectCard and gets
                // the same early return and hide/show handling as a programmatic selection.
                selectCard(id);
            }
        });

        // Before creation, onInit places the title labels, so adding them here as well would
        // duplicate them in the strip.
        if (isCreated()) {
            // The size is checked before the put below, so the first card gets no leading
            // separator.
            if (cards.size() > 0) {
                titleToolStrip.addMember(getSeparator());
            }
            titleToolStrip.addMember(card.titleLabel);
        }
        // An id that is already present replaces the stored Card but keeps its place in the map's
        // iteration order.
        cards.put(id, card);
        return card;
    }

    public Card getCard(String id) {
        // Returns null for an id that was never added.
        if (cards.containsKey(id)) {
            return cards.get(id);
        }
        return null;
    }

    /**
     * Returns the selected card's canvas, not the Card; this is null before any selection or when
     * that card was added without a canvas.
     */
    public Canvas getSelectedCard() {
        if (selectedCard != null) {
            return selectedCard.canvas;
        }
        return null;
    }

    public void selectCard(String id) {
        // Reselecting the current card returns here, so neither hide/show nor afterSelectCard
        // runs.
        if (selectedCard != null) {
            if (CStringUtil.equals(id, selectedCard.id)) {
                return;
            }
        }
        Card matchCard = null;
        for (Map.Entry<String, Card> element : cards.entrySet()) {
            Card card = element.getValue();
            boolean match = CStringUtil.equals(element.getKey(), id);
            if (match) {
                matchCard = card;
                break;
            }
        }
        // An unknown id leaves the current selection and members unchanged.
        if (matchCard == null) {
            return;
        }

        // A non-null canvas is added as a member on every selection, so one member per card selected
        // so far builds up, with only the selected one shown.
        if (matchCard.canvas != null) {
            addMember(matchCard.canvas);
        }
        // The old card is hidden before the new one is shown, so only one title has the
        // cardTitleSelected style at a time.
        if (selectedCard != null) {
            selectedCard.hide();
        }
        matchCard.show();
        selectedCard = matchCard;
        // Runs only when the selection actually changed to a known card.
        afterSelectCard();
    }

    protected void afterSelectCard() {
    }

    /**
     * Subclasses override this to pick the card that the first draw selects, counted in the order
     * the cards were added.
     */
    protected int getDefaultSelectedCardIndex() {
        return 0;
    }

    public void refreshCard(String id, String title, Canvas canvas) {
        Card card = cards.get(id);
        if (card != null) {
            card.reset(title, canvas);
        }
        if (selectedCard != null && CStringUtil.equals(selectedCard.id, id)) {
            // setMembers replaces every member with the header and the new canvas, which removes
            // the canvases that earlier selectCard calls had added.
            setMembers(headLayout, card.canvas);
        }
    }

    public int getCardCount() {
        return cards == null ? 0 : cards.size();
    }

    /**
     * Holds one card's id, title, title label and content canvas; the owning set decides where the
     * label and canvas are placed.
     */
    public static class Card {
        public String id;
        public String title;

        Label titleLabel;
        Canvas canvas;
        Canvas titleSeparator;

        public Card(String id, String title, Canvas canvas) {
            this.id = id;
            this.title = title;
            this.canvas = canvas;
            this.titleLabel = new Label();
            titleLabel.setHeight100();
            titleLabel.setContents(title);
            titleLabel.setWrap(false);
            titleLabel.setAutoWidth();
            titleLabel.setCursor(Cursor.HAND);
            titleLabel.setShowFocused(false);
            titleLabel.setShowHover(false);
            titleLabel.setShowRollOver(false);
            titleLabel.setShowDown(false);
            titleLabel.setStyleName("cardTitle");
        }

        /**
         * A card without a canvas is allowed, and then only its title style changes.
         */
        public void show() {
            if (canvas != null) {
                canvas.show();
            }
            setSelected(true);
        }

        public void hide() {
            if (canvas != null) {
                canvas.hide();
            }
            setSelected(false);
        }

        public void setSelected(boolean selected) {
            titleLabel.setStyleName(selected ? "cardTitleSelected" : "cardTitle");
        }

        /**
         * Changes only the stored canvas and the label text; placing the new canvas in the layout
         * is left to refreshCard.
         */
        public void reset(String title, Canvas canvas) {
            this.canvas = canvas;
            this.title = title;
            titleLabel.setContents(title);
        }

        public void close() {
        }

    }
}
