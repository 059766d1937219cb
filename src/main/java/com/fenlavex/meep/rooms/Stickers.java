/*
 * A sticker-album room in which the player opens a card pack, gets a random card not yet
 * collected, and drags it onto its matching slot in a five-page album of nine slots per page. Each
 * frame, update reads touch state from g.m and either handles the purchase prompt or the room,
 * while the gesture adapter scrolls pages and starts the pack-opening animation. The spine "done"
 * event picks the card, and the dragable's release callback checks the drop slot and marks the
 * card obtained. Progress lives in prefs through saveData and loadData. The spine objects are
 * created only in loadTextures, so load() must run before update or draw.
 */
package com.fenlavex.meep.rooms;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.SkeletonData;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.handlers.RoomHandler;
import com.fenlavex.meep.interfaces.DragableListener;
import com.fenlavex.meep.interfaces.SpineListener;
import com.fenlavex.meep.utils.DragableObject;
import com.fenlavex.meep.utils.SpineObject;
import com.fenlavex.meep.utils.Tools;
import com.fenlavex.meep.utils.Tweenable;

public class Stickers extends RoomHandler {

	/**
	 * Tween x value when the prompt is fully on screen; promptPurchase() counts the prompt as open
	 * at any x above 0, so it is also open while sliding.
	 */
	static final float PROMPT_DST =  680;
	static final int THEMES = 5;
	static final int NO_CARD = -1;
	static final float[] CLR_RARE = {193, 169, 230};
	static final float[] CLR_EPIC = {248, 223, 10};
	/**
	 * Zero-based card indices, shown to the player as index + 1; on each page of nine, slots 5 to
	 * 7 are rare and slot 8 is epic, for example 14 = 9 + 5 on page 1.
	 */
	static final int[] RARE_CARDS = {5,6,7,14,15,16,23,24,25,32,33,34,41,42,43,50,51,52,59,60,61};
	static final int[] EPIC_CARDS = {8,17,26,35,44,53,62};

	TextureAtlas atlas, animationA, placeAnimationA;
	TextureRegion idNormalR, idRareR, idEpicR;
	TextureRegion[] backgroundR = new TextureRegion[THEMES];
	TextureRegion cardsCollectedR, promptCardR, outlineR, arrowRightR, buyCardR, 
	promptR, promptNoCoinsR, promptDiamondsR, promptNoDiamondsR, pageDotR, pickCardR;
	/**
	 * Five themes of nine cards gives 45 cards, and card index = page * 9 + slot.
	 */
	TextureRegion cardR[] = new TextureRegion[THEMES * 9];
	SpineObject spine;
	SpineObject spinePlace;
	SkeletonData animationD, placeAnimationD;

	Circle exitCirc = new Circle(432, 660, 40);
	public int cardsAvailable;
	boolean cardObtained[] = new boolean[cardR.length];
	/**
	 * cardBeingPlaced is the index of the card revealed but not yet stuck into the album, or
	 * NO_CARD when there is none.
	 */
	int cardsCollected, page, cardBeingPlaced = NO_CARD;
	/**
	 * takeCardRect covers the pick/buy button at the bottom left, and cardRect covers the
	 * dragable's resting spot at the bottom right (origin 420, 40).
	 */
	Rectangle takeCardRect = new Rectangle(0, 0, 107, 119);
	Rectangle cardRect = new Rectangle(355, 0, 125, 126);
	Rectangle[] placeCardRect = new Rectangle[9];
	Circle promptDeclineCirc = new Circle(367, 484, 45);
	Circle promptCoinsCirc = new Circle(313, 244, 50);
	Circle promptDiamondsCirc = new Circle(167, 244, 50);
	DragableObject dragable;
	ShapeRenderer debug;
	Tweenable promptTween;

	DragableListener dragableListener = new DragableListener()
	{
		@Override
		public void releasedObject(float x, float y) 
		{
			//Checks to see if the card is placed on any placements.
			for(int i = 0; i < 9; i++)
				if(placeCardRect[i].contains(x,y))
				{
					// A card is accepted only on its own slot of the current page; for example,
					// card 14 must be dropped on slot 5 while page is 1. A drop anywhere else
					// changes nothing here.
					if(page*9 + i == cardBeingPlaced)
					{
						Stickers.this.cardObtained[cardBeingPlaced] = true;

						dragable.setActive(false);
						spinePlace.clearAnimations();
						g.stats.addExperience(50);
						spinePlace.setPosition(placeCardRect[i].x + placeCardRect[i].width/2, placeCardRect[i].y + placeCardRect[i].height/2);

						if(Tools.arrayContainsValue(RARE_CARDS, cardBeingPlaced))
						{
							spinePlace.setAnimation("rare", false);
							g.playSound(a.stickers_rareS, 1);
						}
						else if(Tools.arrayContainsValue(EPIC_CARDS, cardBeingPlaced))
						{
							spinePlace.setAnimation("epic", false);
							g.playSound(a.stickers_epicS, 1);
						}
						else
						{
							spinePlace.setAnimation("normal", false);
							g.playSound(a.stickers_normalS, 1);
						}

						// Cleared before recounting, so canObtainMoreCards no longer counts the
						// card as pending.
						cardBeingPlaced = NO_CARD;
						getCardsCollected();
						break;
					}
				}
		}
	};

	SpineListener spineListener = new SpineListener()
	{
		@Override
		public void onEvent(String eventName) 
		{
			if(eventName.equals("done"))
			{
				// Keeps drawing random indices until it finds one that is not obtained, so at
				// least one card must remain unobtained.
				cardBeingPlaced = MathUtils.random(cardR.length - 1);

				while(cardObtained[cardBeingPlaced])
					cardBeingPlaced = MathUtils.random(cardR.length - 1);

				// Puts the card at screen centre, where the opened spine card was shown.
				dragable.reset();
				dragable.setPosition(240, 400);
				dragable.setActive(true);

				getCardsCollected();

			}
		}
	};

	boolean isTouched, justTouched;
	float delta;
	float x, y, cardDeg, flingVel, menuPos;

	GestureDetector.GestureAdapter adapter = new GestureDetector.GestureAdapter() 
	{

		@Override
		public boolean fling(float velocityX, float velocityY, int button) 
		{	
			if(canSwipeMenu())
				flingVel = (velocityX/35)/Tools.Sx;

			return false;
		}

		@Override
		public boolean touchDown(float x, float y, int pointer, int button) 
		{
			if(canSwipeMenu())
				flingVel = 0;

			return false;
		}

		@Override
		public boolean pan(float x, float y, float deltaX, float deltaY) 
		{
			if(canSwipeMenu())
				menuPos += deltaX/Tools.Sx;

			//Swiping right across the idle card opens it
			if(spine.animationActive("idle"))
				if(Stickers.this.y > 293 && Stickers.this.y < 505)
					if(deltaX/Tools.Sx > 20)
					{
						spine.setAnimation("break", false);
						g.playSound(a.sticker_openS, 1);
					}

			return false;
		}
	};

	GestureDetector detector = new GestureDetector(adapter);

	public Stickers(final Game game) 
	{
		super(game);
		dragable= new DragableObject(game, 420, 40);
		dragable.setListener(dragableListener);
		debug = new ShapeRenderer();
		promptTween = new Tweenable();

		//Setup rectangles of placement cards
		for(int i = 0, n = 0; i < 3; i++)
			for(int j = 0; j < 3; j++)
				placeCardRect[n++] = new Rectangle(j * 140 + 46, 482 - i * 170, 102, 143);

		// Runs before textures load, so restored state is in place (including an active dragable
		// for a pending card) before the first frame.
		loadData();	
	}

	@Override
	public void update(float delta) 
	{
		this.delta = delta;
		isTouched = g.m.isTouched;
		justTouched = g.m.justTouched;
		x = g.m.x;
		y = g.m.y;

		//Updates purchase prompt
		if(promptPurchase())
		{
			// Taps are ignored until the tween has fully arrived, so nothing can be bought or
			// declined during the slide.
			if(justTouched && promptTween.getX() == PROMPT_DST)
			{
				// One diamond buys one card, and only while canObtainMoreCards() holds.
				if(promptDiamondsCirc.contains(x, y) && g.diamonds >= 1 && canObtainMoreCards())
				{
					communicator.sendAnalyticsData("Diamond Purchase", "Stickers");
					g.diamonds--;
					cardsAvailable++;
					togglePromptPurchase();
				}
				else if(promptDeclineCirc.contains(x, y))
					togglePromptPurchase();
			}
		}
		//Updates room
		else
		{
			// Advances 340 degrees per second; the resting card bobs 5 px along the sine of this
			// angle.
			cardDeg += 340 * delta;

			//Updates dragable only if spine is not on screen
			if(!spine.active())
				dragable.update(delta, x, y, isTouched);

			updateSwipe();

			//Eyecandy
			if(dragable.atOrigin())
				dragable.setPosition(dragable.getOrigX(), dragable.getOrigY() + MathUtils.sinDeg(cardDeg) * 5);
			else
				cardDeg = 0;

			if(Gdx.input.isKeyPressed(Keys.BACK) && !spine.active())
				leave();

			if(justTouched && !spine.active())
			{
				if(exitCirc.contains(x, y))
					leave();

				else if(takeCardRect.contains(x, y))
				{
					// Starts the looping "idle" pack animation. A right swipe in pan() switches it
					// to "break", whose "done" event reveals the card.
					if(cardsAvailable > 0 && cardBeingPlaced == NO_CARD && !spine.active())
					{
						spine.clearAnimations();
						spine.setAnimation("idle", true);
						cardsAvailable--;
					}
					else if(cardsAvailable == 0 )
						togglePromptPurchase();
				}
				else if(dragable.atOrigin() && cardBeingPlaced != NO_CARD)
					if(cardRect.contains(x, y))
						dragable.startDraging();
			}
		}
	}

	public void saveData()
	{
		// Each card's state is stored under its own key, "cardObtained" followed by the index.
		prefs.putInteger("cardBeingPlaced", cardBeingPlaced);
		prefs.putInteger("cardsAvailable", cardsAvailable);
		prefs.putInteger("page", page);

		for(int i = 0; i < cardObtained.length; i++)
			prefs.putBoolean("cardObtained" + i, cardObtained[i]);
	}

	public void loadData()
	{
		// The cardBeingPlaced key marks that state was saved before; on a first run the player
		// starts with 3 cards.
		if(prefs.contains("cardBeingPlaced"))
		{
			cardBeingPlaced = prefs.getInteger("cardBeingPlaced");
			cardsAvailable = prefs.getInteger("cardsAvailable");
			page = prefs.getInteger("page");
			// Aligns the scroll with the saved page, for example page 2 gives -1040.
			menuPos = page * -520;

			for(int i = 0; i < cardObtained.length; i++)
				cardObtained[i] = prefs.getBoolean("cardObtained" + i);

			if(cardBeingPlaced != NO_CARD)
				dragable.setActive(true);

			getCardsCollected();
		}
		else
			cardsAvailable = 3;

	}


	@Override
	public void load() 
	{
		g.m.setOrientation(true);
		g.room = this;
		// Gestures go to the detector, while update polls touch position and state from g.m on its
		// own.
		Gdx.input.setInputProcessor(detector);

		loadTextures();
	}

	/**
	 * Recounts obtained cards from the array and caches the total in cardsCollected, which draw()
	 * shows.
	 */
	int getCardsCollected()
	{
		int c = 0;

		for(int i = 0; i < cardObtained.length; i++)
			if(cardObtained[i])
				c++;

		cardsCollected = c;

		return c;
	}

	public boolean canObtainMoreCards()
	{
		cardsCollected = getCardsCollected();
		// Counts unopened and pending cards as well, so that buying can never promise more than
		// 45. For example, 40 collected + 4 available + 1 pending = 45, which is not below 45, so
		// the result is false.
		return cardsCollected + cardsAvailable + (cardBeingPlaced != NO_CARD ? 1 : 0) < cardR.length;
	}

	private void loadTextures()
	{
		atlas = new TextureAtlas(Gdx.files.internal("stickers/items.atlas"));
		animationA = new TextureAtlas(Gdx.files.internal("stickers/animation/skeleton.atlas"));
		placeAnimationA = new TextureAtlas(Gdx.files.internal("stickers/placeAnimation/skeleton.atlas"));

		animationD = a.createSkeletonData(animationA, "stickers/animation", 1);
		placeAnimationD = a.createSkeletonData(placeAnimationA, "stickers/placeAnimation", 1);

		spine = new SpineObject(g, animationD);
		spine.setListener(spineListener);
		spine.setPosition(240, 400);

		spinePlace = new SpineObject(g, placeAnimationD);

		promptCardR = animationA.findRegion("card");
		arrowRightR = atlas.findRegion("arrowRight");
		buyCardR = atlas.findRegion("buyCard");
		cardsCollectedR = atlas.findRegion("cardsCollected");
		idEpicR = atlas.findRegion("idEpic");
		idNormalR = atlas.findRegion("idNormal");
		idRareR = atlas.findRegion("idRare");
		outlineR = atlas.findRegion("outline");
		pickCardR = atlas.findRegion("pickCard");
		pageDotR = atlas.findRegion("pageDot");
		promptR = atlas.findRegion("prompt");
		promptNoCoinsR = atlas.findRegion("promptNoCoins");
		promptDiamondsR = atlas.findRegion("promptDiamonds");
		promptNoDiamondsR = atlas.findRegion("promptNoDiamonds");

		for(int i = 0; i < backgroundR.length; i++)
			backgroundR[i] = atlas.findRegion("background" + i);

		// Regions are named card0 to card44 to match the card indices.
		for(int i = 0; i < cardR.length; i++)
			cardR[i] = atlas.findRegion("card" + i);
	}

	@Override
	public void dispose() 
	{
		atlas.dispose();
		animationA.dispose();
		placeAnimationA.dispose();

		spine = null;
		spinePlace = null;
	}

	private void leave()
	{
		g.roomTransition.start(Game.ROOM_TO_GAME);
		// Clearing the processor stops gestures from moving this room during the transition.
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void draw() 
	{
		Gdx.gl.glClearColor(0.4f, 0.4f, 0.4f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		b.begin();

		//Background themes
		b.disableBlending();
		// Each page is 480 wide and starts 520 after the previous one, a 40 px gap, shifted by
		// menuPos; eight strips 100 high fill 800 px.
		for(int i = 0; i < THEMES; i++)
			for(int j = 0; j < 8; j++)
				b.draw(backgroundR[i], i * 520 + menuPos, j * 100, 480, 100);
		b.enableBlending();

		//Picking card button and making card
		if(cardsAvailable > 0)
		{
			b.draw(pickCardR,  5, 5);
			a.font.setColor(Color.WHITE);
			a.font.getData().setScale(0.45f);
			a.font.draw(b, Integer.toString(cardsAvailable), 23, 101, 100, Align.center, true);
		}
		else
			b.draw(buyCardR, 5, 5);

		//Menu dots
		for(int i = 0; i < backgroundR.length; i++)
		{
			//Eyecandy
			if(page == i)
			{
				// The current page's dot fades from full alpha when centred towards 0.3 at 260 px
				// away. For example, menuPos -130 on page 0 gives 0.3 + 0.7 * 0.5 = 0.65.
				float al = 0.3f + 0.7f * (1 - Math.abs((i * -520) - menuPos)/260);
				b.setColor(1, 1, 1, al);
			}
			else
				b.setColor(1, 1, 1, 0.3f);

			//Draws page dot
			b.draw(a.pageDotR, MathUtils.round(240 - a.w(a.pageDotR)/2 + i * 35 - ((backgroundR.length - 1) * 35)/2), 20);

			b.setColor(Color.WHITE);
		}

		//Card placement
		int n = 0;
		float numberYOffset = -98;
		for(int k = 0; k < THEMES; k++)
		{
			for(int i = 0; i < 3; i++)
				for(int j = 0; j < 3; j++)
				{
					// n runs from 0 to 44 in the same page, row, column order as page * 9 + slot,
					// so each slot shows its own card or an outline.
					if(cardObtained[n])
						b.draw(cardR[n], j * 140 + 46 + k * 520 + menuPos , 482 - i * 170);
					else
						b.draw(outlineR, j * 140 + 46 + k * 520 + menuPos , 482 - i * 170);
					// Draws card number
					drawCardNumber(n, j * 140 + 97 + k * 520 + menuPos, 558 - i * 170 + numberYOffset);	
					n++;
				}
		}

		//Renders dragable card
		if(dragable.active())
		{
			// Only reached while a card is pending, so cardBeingPlaced is a valid index here.
			dragable.draw(cardR[cardBeingPlaced], 1.0f, 0);
			drawCardNumber(cardBeingPlaced, dragable.getX(), dragable.getY() + 36);	
		}

		//Renders spine animation of placing cards
		if(spinePlace.active())
			spinePlace.render(delta);

		//Text on top of screen 
		b.draw(cardsCollectedR, 300, 642);
		a.font.setColor(Color.WHITE);
		a.font.getData().setScale(0.55f);
		a.font.draw(b, cardsCollected + "/" + cardR.length, 88, 680, 200, Align.right, true);

		//Leave button
		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR)/2, exitCirc.y - a.h(a.button_exitR)/2);

		//Buy card prompt
		drawPromptPurchase();

		g.drawDiamonds(8, 643);

		//Renders spine on top of screen. Used to open cards
		if(spine.active())
		{
			//Eyecandy
			b.setColor(1, 1, 1, 0.8f * spine.getSkel().findSlot("card").getColor().a);
			// The dim overlay follows the alpha of the spine's card slot, so it fades in and out
			// with the card.
			b.draw(a.blackR, 0, 0, 480, 800);
			b.setColor(1, 1, 1, 1);

			spine.render(delta);
		}

		b.end();
	}

	private void drawDebug()
	{
		Gdx.gl.glEnable(GL20.GL_BLEND);
		debug.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
		debug.updateMatrices();

		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
		debug.begin(ShapeRenderer.ShapeType.Filled);

		for(int i = 0; i < 9; i++)
			debug.rect(placeCardRect[i].x, placeCardRect[i].y, placeCardRect[i].width, placeCardRect[i].height);

		debug.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	/**
	 * Draws a badge chosen by rarity, centred on posX, then the one-based card number over it.
	 */
	void drawCardNumber(int number, float posX, float posY)
	{
		//Draws rare
		if(Tools.arrayContainsValue(RARE_CARDS, number))
			b.draw(idRareR, posX -a.w(idRareR)/2, posY);

		//Draws epic
		else if(Tools.arrayContainsValue(EPIC_CARDS, number))
			b.draw(idEpicR, posX -a.w(idEpicR)/2, posY);

		//Draws normal
		else
			b.draw(idNormalR, posX -a.w(idNormalR)/2, posY);

		//Draws number
		a.font.getData().setScale(0.45f);
		// The label box is 102 wide, the width of a slot, centred on posX.
		a.font.draw(b, Integer.toString(number + 1), posX - 51, 31 + posY, 102, Align.center, true);
	}

	boolean canSwipeMenu()
	{
		// Scrolling is blocked while a card animation plays, a card is being dragged, or the
		// prompt is open.
		return !spine.active() && !dragable.draging() && !promptPurchase();
	}

	void updateSwipe()
	{
		//Fling menu
		if(flingVel > 3.5f || flingVel < -3.5f)
			menuPos += flingVel;

		//Friction
		flingVel *= 0.93f; 	

		//Eyecandy
		float eyeCandyOffset = 80;
		// Overscroll is allowed 80 px past either end. The last page sits at -2080, which is 4 *
		// -520.
		if(menuPos > eyeCandyOffset)
		{
			menuPos = eyeCandyOffset;
			flingVel = 0;
		}
		if(menuPos < -2080 - eyeCandyOffset)
		{
			menuPos = -2080 - eyeCandyOffset;
			flingVel = 0;
		}

		//Set desired page
		int desPage = -1;
		// Starts above any reachable distance, so some page is always chosen.
		float leastDst = 999;

		for(int i = 0; i < THEMES; i++)
		{
			// Picks the nearest page centre. For example, menuPos -300 is 300 from page 0 and 220
			// from page 1, so page 1 is chosen.
			float center = i * -520;
			if(Math.abs(menuPos - center) < leastDst)
			{
				desPage = i;
				leastDst = Math.abs(menuPos - center);
			}
		}
		page = desPage;

		//Move towards desired page
		if((!isTouched || dragable.draging()) && flingVel >= -3.5f && flingVel <= 3.5f)
		{
			float targetPos = desPage * -520;

			if(menuPos > targetPos)
			{
				menuPos -= delta * 60 * (0.1f + (Math.abs(targetPos - menuPos)/20));

				if(menuPos < targetPos)
					menuPos = targetPos;
			}
			else if(menuPos < targetPos)
			{
				menuPos += delta * 60 * (0.1f + (Math.abs(targetPos - menuPos)/20));

				if(menuPos > targetPos)
					menuPos = targetPos;
			}
		}
	}

	private void togglePromptPurchase()
	{
		g.playSound(a.changeRoomS, 1);
		boolean active = promptPurchase();

		// Slides between 0 and PROMPT_DST over 0.6 s, choosing the direction from the current
		// state, so a toggle in mid-slide sends the prompt back.
		Tween.to(promptTween, 0, 0.6f).target(active ? 0 : PROMPT_DST)
		.ease(active ? TweenEquations.easeInBack : TweenEquations.easeOutBack).start(m.tweenManager);
	}

	private boolean promptPurchase()
	{
		return promptTween.getX() > 0;
	}

	private void drawPromptPurchase()
	{
		if(promptPurchase())
		{
			// The offset is -680 when closed and 0 when fully open, so every prompt element rises
			// from below the screen.
			float tween = promptTween.getX() - PROMPT_DST;
			//Eyecandy
			b.setColor(1, 1, 1, 0.5f * (promptTween.getX()/PROMPT_DST));
			b.draw(a.blackR, 0, 0, 480, 800);
			b.setColor(Color.WHITE);

			m.drawTexture(promptR, 240, 350 + tween, false, false, 1, 0);
			m.drawTexture(promptNoCoinsR, promptCoinsCirc.x, promptCoinsCirc.y + tween, false, false, 1, 0);
			m.drawTexture(g.diamonds >= 1 ? promptDiamondsR : promptNoDiamondsR
					, promptDiamondsCirc.x, promptDiamondsCirc.y + tween, false, false, 1, 0);

			a.font.getData().setScale(0.45f);
			a.font.setColor(Color.WHITE);
			a.font.draw(b, "-", 249, 311 + tween, 130, Align.center, false);
			a.font.draw(b, "1", 104, 311 + tween, 130, Align.center, false);

			//Draws card preview on top of the prompt
			m.drawTexture(promptCardR, 240, 405 + tween, false, false, 1, 0);
		}
	}
}
