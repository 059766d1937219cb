/*
 * Looks up shop data for items named by an integer category code and an item id, and reads or
 * changes what is equipped. Every method switches on the same codes, such as 10 for shirts, 15 for
 * beards and 70 for fish. A category a method does not handle falls to a default: null, 0, false,
 * or no action. Price and level lookups read a table for the category at index id, so id must be
 * within that table's length. equipItem writes equip and color fields on the meep and room
 * objects, and checkIfEquipped and getItemColor read those same fields back.
 */
package com.fenlavex.meep.utils.shop;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.misc.Colors;
import com.fenlavex.meep.rooms.Garden;
import com.fenlavex.meep.rooms.Shop;
import com.fenlavex.meep.utils.BaseClass;
import com.fenlavex.meep.utils.Tools;

public class Helper extends BaseClass{
	
	//Shirt, glasses
	static final int[] CLR_SCHEME_CLOTHES = {10, 12};
	//Hat, beard
	static final int[] CLR_SCHEME_HAT = {11, 15};
	//Playroom wall, playroom carpet, main-room wall, main-room carpet
	static final int[] CLR_SCHEME_WALL = {60, 62,
		 20, 22};
	//Playroom floor, main-room floor
	static final int[] CLR_SCHEME_FLOOR = {61, 21};
	//Candy, drink, junk food, vegetable
	static final int[] FOOD_CATEGORIES = {31, 33, 32, 30};

	public Helper(Game g)
	{
		super(g);
	}
	
	//Return item texture region array
	public TextureRegion[] getItemTextures(int category){
		TextureRegion[] texture;
		
		// Any code without a case here returns null, so a caller must check the result before
		// indexing into it.
		switch(category){
			case 15: texture = a.beardR; break;
			case 31: texture = a.candyR; break;
			case 23: texture = a.decLeftR; break;
			case 24: texture = a.decRightR; break;
			case 42: texture = a.doorR; break;
			case 33: texture = a.drinkR; break;
			case 12: texture = a.glassesR; break;
			case 11: texture = a.hatR; break;
			case 32: texture = a.junkR; break;
			case 13: texture = a.pupilR; break;
			case 10: texture = a.shirtR; break;
			case 30: texture = a.vegetableR; break;
			case 22: texture = g.shop.carpetR; break;
			case 21: texture = g.shop.floorR; break;
			case 20: texture = g.shop.wallR; break;
			case 40: texture = g.shop.shopRoofR; break;
			case 43:	texture = g.shop.shopWallR; break;
			case 41: texture = a.windowR; break;
			case 44: texture = g.shop.shopDecRightR; break;
			case 45: texture = a.outdoorDecSmallR; break;
			case 46: texture = a.basketBallR; break;
			case 62: texture = g.shop.playroomCarpetR; break;
			case 61: texture = g.shop.playroomFloorR; break;
			case 60: texture = g.shop.playroomWallR; break;
			case 65: texture = a.footballR; break;
			case 63: texture = a.playroomDecLeftR; break;
			case 64: texture = a.playroomDecRightR; break;
			case 52: texture = a.bugSprayR; break;
			case 51: texture = a.fertilizerR; break;
			case 50: texture = a.seedR; break;
			case 14: texture = g.shop.skinR; break;
			case 70: texture = g.shop.shopFishR; break;
			case 71: texture = a.aqDecLeftR; break;
			case 72: texture = a.aqDecRightR; break;
			case 74: texture = g.shop.aqSandR; break;
			default: texture = null;
		}

		return texture;
	}

	//Return item price
	public int getItemPrice(int category, int id){
		int price = 0;

		// Food, garden and fish codes have prices here but no case in getLevelReq. An unknown
		// category returns 0, while an id outside the chosen array throws
		// ArrayIndexOutOfBoundsException.
		switch(category){
			case 15: price = Prices.BEARD[id]; break;
			case 23: price = Prices.MAINROOM_DEC_LEFT[id]; break;
			case 24: price = Prices.MAINROOM_DEC_RIGHT[id]; break;
			case 12: price = Prices.GLASSES[id]; break;
			case 11: price = Prices.HAT[id]; break;
			case 13: price = Prices.PUPIL[id]; break;
			case 10: price = Prices.SHIRT[id]; break;
			case 22: price = Prices.MAINROOM_CARPET[id]; break;
			case 21: price = Prices.MAINROOM_FLOOR[id]; break;
			case 20: price = Prices.MAINROOM_WALL[id]; break;
			case 46: price = Prices.OUTDOOR_BALL[id]; break;
			case 45: price = Prices.OUTDOOR_DEC_LEFT[id]; break;
			case 44: price = Prices.OUTDOOR_DEC_RIGHT[id]; break;
			case 42: price = Prices.OUTDOOR_DOOR[id]; break;
			case 40: price = Prices.OUTDOOR_ROOF[id]; break;
			case 43: price = Prices.OUTDOOR_WALL[id]; break;
			case 41: price = Prices.OUTDOOR_WINDOW[id]; break;
			case 31: price = Prices.CANDY[id]; break;
			case 33: price = Prices.DRINK[id]; break;
			case 32: price = Prices.JUNK[id]; break;
			case 30: price = Prices.VEGETABLE[id]; break;
			case 50: price = Prices.SEEDS[id]; break;
			case 51: price = Prices.FERTILIZER[id]; break;
			case 52: price = Prices.SPRAY[id]; break;
			case 60: price = Prices.PLAYROOM_WALL[id]; break;
			case 61: price = Prices.PLAYROOM_FLOOR[id]; break;
			case 62: price = Prices.PLAYROOM_CARPET[id]; break;
			case 63: price = Prices.PLAYROOM_DEC_LEFT[id]; break;
			case 64: price = Prices.PLAYROOM_DEC_RIGHT[id]; break;
			case 65: price = Prices.PLAYROOM_BALL[id]; break;
			case 14: price = Prices.SKIN[id]; break;
			case 70: price = Prices.FISH[id]; break;
			case 71: price = Prices.AQ_DEC_LEFT[id]; break;
			case 72: price = Prices.AQ_DEC_RIGHT[id]; break;
			case 74: price = Prices.AQ_SAND[id]; break;
		}

		return price;
	}

	//Return level required for an item
	public int getLevelReq(int category, int id){
		int level = 0;

		// Food 30–33, garden 50–52 and aquarium 70–74 have no case here, so they return 0, the
		// same value as the first entry of Level.MAINROOM_WALL.
		switch(category){
			case 15: level = Level.BEARD[id]; break;
			case 23: level = Level.MAINROOM_DEC_LEFT[id]; break;
			case 24: level = Level.MAINROOM_DEC_RIGHT[id]; break;
			case 12: level = Level.GLASSES[id]; break;
			case 11: level = Level.HAT[id]; break;
			case 13: level = Level.PUPIL[id]; break;
			case 10: level = Level.SHIRT[id]; break;
			case 22: level = Level.MAINROOM_CARPET[id]; break;
			case 21: level = Level.MAINROOM_FLOOR[id]; break;
			case 20: level = Level.MAINROOM_WALL[id]; break;
			case 46: level = Level.OUTDOOR_BALL[id]; break;
			case 45: level = Level.OUTDOOR_DEC_LEFT[id]; break;
			case 44: level = Level.OUTDOOR_DEC_RIGHT[id]; break;
			case 42: level = Level.OUTDOOR_DOOR[id]; break;
			case 40: level = Level.OUTDOOR_ROOF[id]; break;
			case 43: level = Level.OUTDOOR_WALL[id]; break;
			case 41: level = Level.OUTDOOR_WINDOW[id]; break;
			case 60: level = Level.PLAYROOM_WALL[id]; break;
			case 61: level = Level.PLAYROOM_FLOOR[id]; break;
			case 62: level = Level.PLAYROOM_CARPET[id]; break;
			case 63: level = Level.PLAYROOM_DEC_LEFT[id]; break;
			case 64: level = Level.PLAYROOM_DEC_RIGHT[id]; break;
			case 65: level = Level.PLAYROOM_BALL[id]; break;
			case 14: level = Level.SKIN[id]; break;
		}

		return level;
	}

	//Return whether an item is equipped
	public boolean checkIfEquipped(int category, int id){
		boolean equipped = false;
		// Only the id is compared, not the color, so an item stored in any color counts as
		// equipped. Consumable codes such as 50 or 70 return false.
		switch(category){
			case 15: equipped = g.meep.beard == id; break;
			case 23: equipped = g.mainRoom.decLeft == id; break;
			case 24: equipped = g.mainRoom.decRight == id; break;
			case 42: equipped = g.outdoor.door == id; break;
			case 12: equipped = g.meep.glasses == id; break;
			case 11: equipped = g.meep.hat == id; break;
			case 13: equipped = g.meep.pupils == id; break;
			case 10: equipped = g.meep.shirt == id; break;
			case 14: equipped = g.meep.skin == id; break;

			case 22: equipped = g.mainRoom.carpet == id; break;
			case 21: equipped = g.mainRoom.floor == id; break;
			case 20: equipped = g.mainRoom.wall == id; break;

			case 40: equipped = g.outdoor.roof == id; break;
			case 43:	equipped = g.outdoor.wall == id; break;
			case 41:equipped = g.outdoor.window == id; break;
			case 44:equipped = g.outdoor.decRight == id; break;
			case 45:equipped = g.outdoor.decLeft == id; break;
			case 46: equipped = g.outdoor.ball == id; break;

			case 62: equipped = g.playroom.carpet == id; break;
			case 61: equipped = g.playroom.floor == id; break;
			case 60: equipped = g.playroom.wall == id; break;
			case 65: equipped = g.playroom.ball == id; break;
			case 63: equipped = g.playroom.decLeft == id; break;
			case 64: equipped = g.playroom.decRight == id; break;

			case 71: equipped = g.aquarium.decLeft == id; break;
			case 72: equipped = g.aquarium.decRight == id; break;
			case 74: equipped = g.aquarium.sand == id; break;
		}

		return equipped;
	}
	
	//Return the ids of colorable items in a category
	public int[] getColoredItemsArray(int category){
		int[] array = null;
		// Returns the static Colored array itself and not a copy, so a caller that writes into it
		// changes it for everyone. Codes such as 20 or 23 return null.
		switch(category){
		case 15: //Beard
			array = Colored.BEARD;
			break;
		case 10: //Shirt
			array = Colored.SHIRT;
			break;
		case 11: //Hat
			array = Colored.HAT;
			break;
		case 12: //Glasses
			array = Colored.GLASSES;
			break;
		case 21: //Main-room floor
			array = Colored.MAINROOM_FLOOR;
			break;
		case 22: //Main-room carpet
			array = Colored.MAINROOM_CARPET;
			break;
		case 61: //Playroom floor
			array = Colored.PLAYROOM_FLOOR;
			break;
		case 62: //Playroom carpet
			array = Colored.PLAYROOM_CARPET;
			break;
		case 60: //Playroom wall
			array = Colored.PLAYROOM_WALL;
			break;
		}
		return array;
	}

	//Return item color
	public int getItemColor(int category, int id){
		int color = 0;

		// Returns the color stored for the category's slot. Codes outside these nine return 0.
		switch(category){
			case 15: color = g.meep.beardColor; break;
			case 10: color = g.meep.shirtColor; break;
			case 11: color = g.meep.hatColor; break;
			case 12: color = g.meep.glassesColor; break;
			case 21: color = g.mainRoom.floorColor; break;
			case 22: color = g.mainRoom.carpetColor; break;
			case 61: color = g.playroom.floorColor; break;
			case 62: color = g.playroom.carpetColor; break;
			case 60: color = g.playroom.wallColor; break;
		}

		return color;
	}

	//Unequip equipped items and equip/color current item
	public void equipItem(int category, int id, int color){
		switch(category){
			case 10: //Clothes
				// This is a toggle. With shirt 3 on in color 2, (10, 3, 2) sets shirt to -1, while
				// (10, 3, 5) keeps 3 and changes the color to 5.
				g.meep.shirt = g.meep.shirt != id || g.meep.shirtColor != color ? id : -1; //Unequip shirt if its already on
				// The color is stored even when the line above has just unequipped the item.
				g.meep.shirtColor = color; //Set shirt color
				// Called after both the id and the color fields are assigned, so it runs on the
				// new values.
				g.meep.equipDefaultShirt(); //Update shirt
				break;
			case 11: //Hats
				g.meep.hat = g.meep.hat != id || g.meep.hatColor != color ? id : -1; //Unequip hat if its already on
				g.meep.hatColor = color;
				g.meep.equipDefaultHat(); //Update hat
				break;
			case 12: //Glasses
				g.meep.glasses = g.meep.glasses != id || g.meep.glassesColor != color ? id : -1; //Unequip glasses if its already on
				g.meep.glassesColor = color;
				g.meep.equipDefaultGlasses(); //Update glasses
				break;
			// Pupils and skin are assigned directly, so picking the same id again does not remove
			// them.
			case 13: //Pupils
				g.meep.pupils = id; //Equip pupil
				g.meep.equipDefaultPupils(); //Update pupils
				break;
			case 14: //Skin
				g.meep.skin = id;  //Equip skin
				g.meep.equipDefaultSkin(); //Update skin
				break;
			case 15: //Beard
				g.meep.beard = g.meep.beard != id || g.meep.beardColor != color ? id : -1; //Unequip beard if beard  is already on
				g.meep.beardColor = color;
				g.meep.equipDefaultBeard(); //Update beard
				break;
			// Wall, floor and every outdoor, playroom and aquarium slot below are plain
			// assignments. Only the clothes, the beard, carpet 22 and decorations 23 and 24
			// toggle.
			case 20: //Main-room wall
				g.mainRoom.wall = id; //Equip wall
				break;
			case 22: //Main-room carpet
				// Toggles on id and color together, the same way the clothing cases do.
				g.mainRoom.carpet = g.mainRoom.carpet != id || g.mainRoom.carpetColor != color ? id :-1;  //Unequip any existing carpet with the id and color given
				g.mainRoom.carpetColor = color; //Equip carpet with the color given
				break;
			case 21: //Main-room floor
				g.mainRoom.floor = id; //Equip main-room floor
				g.mainRoom.floorColor = color;
				break;
			case 46: //Outdoor ball
				g.outdoor.ball = id;
				break;
			case 45: //Outdoor left decoration
				g.outdoor.decLeft = id;
				break;
			case 44: //Outdoor right decoration
				g.outdoor.decRight = id;
				break;
			case 42: //Outdoor door
				g.outdoor.door = id;
				break;
			case 40: //Outdoor roof
				g.outdoor.roof = id;
				break;
			case 43: //Outdoor wall
				g.outdoor.wall = id;
				break;
			case 41: //Outdoor window
				g.outdoor.window = id;
				break;
			case 65: //Playroom ball
				g.playroom.ball  = id;
				break;
			case 62: //Playroom carpet
				g.playroom.carpet = id;
				g.playroom.carpetColor = color;
				break;
			case 63: //Playroom left decoration
				g.playroom.decLeft  = id;
				break;
			case 64: //Playroom right decoration
				g.playroom.decRight  = id;
				break;
			case 61: //Playroom floor
				g.playroom.floor  = id;
				g.playroom.floorColor = color;
				break;
			case 60: //Playroom wall
				g.playroom.wall = id;
				g.playroom.wallColor = color;
				break;
			case 23: //Main-room left decoration
				// The main-room decorations toggle on id alone: a second call with the same id
				// sets -1.
				g.mainRoom.decLeft = g.mainRoom.decLeft != id ? id : -1;
				break;
			case 24: //Main-room right decoration
				g.mainRoom.decRight = g.mainRoom.decRight != id ? id : -1;
				break;

			case 71: //Aquarium left decoration
				g.aquarium.decLeft = id;
				break;
			case 72: //Aquarium right decoration
				g.aquarium.decRight = id;
				break;
			case 74: //Aquarium sand
				g.aquarium.sand = id;
				break;
		}
	}

	/**
	 * Shows the item on the meep through its equip methods, without the toggle or the field writes
	 * that equipItem does. setIdle runs first, and for codes outside 10–15 it is the only call.
	 */
	public void setMoyPreviewClothes(int category, int id, int color){
		g.meep.setIdle();
		switch(category){
		case 10:
			g.meep.equipShirt(id, color);
			break;
		case 11:
			g.meep.equipHat(id, color);
			break;
		case 12:
			g.meep.equipGlasses(id, color);
			break;
		case 13:
			g.meep.equipPupils(id);
			break;
		case 14:
			g.meep.equipSkin(id);
			break;
		case 15:
			g.meep.equipBeard(id, color);
			break;
		}
	}
	
	//Get color palette for a category

	public float[][] getColorScheme(int category){
		// Returns null unless the code is in Shop.COLORED_CATEGORIES and also in one scheme array.
		// For example, 62 misses clothes {10, 12} and hat {11, 15}, then matches the wall list,
		// giving Colors.WALL.
		float[][] colorScheme = null;

		if(Tools.arrayContainsValue(Shop.COLORED_CATEGORIES, category)){
			if(Tools.arrayContainsValue(CLR_SCHEME_CLOTHES, category)){
				colorScheme = Colors.CLOTHES;
			} else if(Tools.arrayContainsValue(CLR_SCHEME_HAT, category)){
				colorScheme = Colors.HAT;
			} else if(Tools.arrayContainsValue(CLR_SCHEME_WALL, category)){
				colorScheme = Colors.WALL;
			} else if(Tools.arrayContainsValue(CLR_SCHEME_FLOOR, category)){
				colorScheme = Colors.FLOOR;
			}
		}
		
		return colorScheme;
	}

	//Add consumable item to garden, room, etc.
	public void addConsumableItem(int category, int id) {
		// Food codes are added to the main room here. The switch below still runs but has no case
		// for 30–33, so each call adds through only one path.
		if(Tools.arrayContainsValue(FOOD_CATEGORIES, category)) {
			g.mainRoom.addFood(category, id);
		}
		switch(category) {
			case 52: //Bug spray
				g.garden.addItem(Garden.SPRAY, id);
				break;
			case 51: //Fertilizer
				g.garden.addItem(Garden.FERTILIZER, id);
				break;
			case 50: //Seeds
				g.garden.addItem(Garden.SEED, id);
				break;
			case 70: //Fish
				g.aquarium.addFish(id);
				break;
		}
	}

	//Get quantity of a consumable item
	public int getQuantity(int category, int id) {
		int quantity = 0;

		// Food is counted by the main room. Other codes use the switch, and a code with no case
		// returns 0.
		if(Tools.arrayContainsValue(FOOD_CATEGORIES, category)) {
			quantity = g.mainRoom.getFoodQuantity(category, id);
		} else {
			switch(category){
				case 52: //Bug spray
					quantity = g.garden.getItemQuantity(Garden.SPRAY, id);
					break;
				case 51: //Fertilizer
					quantity = g.garden.getItemQuantity(Garden.FERTILIZER, id);
					break;
				case 50: //Seeds
					quantity = g.garden.getItemQuantity(Garden.SEED, id);
					break;
				case 70: //Fish
					quantity = g.aquarium.getItemQuantity(id);
					break;
			}
		}

		return quantity;
	}
}
