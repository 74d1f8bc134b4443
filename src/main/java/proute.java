/*
 * Scrolls a road image under a car sprite in a Processing sketch, taking the scroll speed and the
 * car's horizontal position from two analog inputs on an Arduino board. Two digital switches set
 * the headlights and a night overlay, and a third plays or pauses an MP3 through Minim. setup
 * loads all assets and opens the first listed serial port before draw runs. Each draw call reads
 * the board first, then paints the road, car and overlay, and finally latches the switches and
 * advances the scroll counter.
 */
import cc.arduino.Arduino;

import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import processing.core.PApplet;
import processing.core.PImage;

public class proute extends PApplet {


	PImage route;
	PImage route_c;
	PImage caroff;
	PImage caron;

	PImage night_img;
	PImage night_l_img;

	int count;
	int carcenter;
	int speed;
	
	boolean light_on;
	boolean night;
	int nighting;
	
	
	int switch1;      //고정시킬 스위치1 (핀)
	int switch2;      //고정시킬 스위치2(핀)
	int switch3;      //노래개시 스위치(핀)
	
	int wheel1;       //고정시킬 저항1(핀넘버)
	int wheel2;       //고정시킬 저항2(핀넘버)
	
	Arduino arduino;
	Minim minim;

	AudioPlayer song;
	
	public void setup() {
		size(600, 500);
		smooth();
		frameRate(15);

		minim = new Minim(this);//this 는 중요해요

		song = minim.loadFile("mysong.mp3");

		route = loadImage("route2.png");
		route_c = loadImage("route.png");

		caroff = loadImage("bumpy_car_top_lightoff.png");
		caron = loadImage("bumpy_car_top_lighton.png");

		night_img = loadImage("night.png");
		night_l_img = loadImage("night_l.png");

		count = 0;
		carcenter =250;
		
		light_on = false;
		night = false;
		speed = 0;
		nighting = 0;


		switch1 = 2;
		switch2 = 3;
		switch3 = 4;

		wheel1 = 2;
		wheel2 = 1;


		arduino = new Arduino(this, Arduino.list()[0], 57600);
		arduino.pinMode(switch1,Arduino.INPUT);
		arduino.pinMode(switch2,Arduino.INPUT);
		arduino.pinMode(switch3,Arduino.INPUT);
		arduino.pinMode(wheel1,Arduino.INPUT);
		arduino.pinMode(wheel2,Arduino.INPUT);



	}
	
	


	public void draw() {
		tint(255, 255.f);
		update_arduino();
		//내리막 조정
		image(route,0,-4000 + count%3500);
		if (light_on == false) {
			image(caroff, carcenter, 350);
		}
		else image(caron, carcenter, 350);

		if (night && light_on) {
			image(night_l_img, -550 + carcenter, 0);
		}
		else if (night) { 
			// For the first ten night frames alpha rises 0, 12, … 108; after that tint stays at
			// the 255 set at the top of draw.
			if (nighting < 10) {
				tint(0, nighting*12);
				nighting++;
			}
			image(night_img, 0, 0);
		}
		else {
			nighting = 0;
		}

		if (arduino.digitalRead(switch1) ==1){
			light_on = true;
		}else{
			light_on = false; 
		}

		if (arduino.digitalRead(switch2) ==1){
			night = true;
		}else{
			night = false; 
		}


		count += speed;
	}

	public void update_arduino(){

		// Integer math maps readings 0–1023 to speed 0–5 and carcenter -50 to 549.
		speed = arduino.analogRead(wheel1)*6/1024;  //고정시킬 아두이노 저항1
		carcenter = arduino.analogRead(wheel2)*600/1024-50; //고정시킬 아두이노 저항2



		if (arduino.digitalRead(switch3) == 1){   //고정시킬 아두이노 스위치3 = 노래
			if ( song.isPlaying() == false){
			song.play();}


		}else {song.pause();}

	}


	public void mousePressed() {
		if(mouseButton == LEFT) {
			if (light_on) {
				light_on = false;
			}
			else light_on = true;
		}
		if(mouseButton == RIGHT)  {
			if (night) {
				night = false;
				nighting = 0;
			}
			else {
				night = true; 
				nighting = 0;
			}
		}
	}


	public void update(int x, int y) {

		if (overCar(x, y)){ 
			carcenter = x - 50;
			// Higher points give more speed: y 100 gives 4, y 499 gives 0.
			speed = (500 - y)/100;
			print("nkjnknj");
		}		
	}


	public boolean overCar(int x, int y) {

		float disX = x - mouseX;
		float disY = y - mouseY;
		// True only within 50 pixels of the mouse.
		if(sqrt(  sq(disX) + sq(disY)) < 50) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void stop()
	{
		// always close Minim audio classes when you are done with them
		song.close();
		// always stop Minim before exiting
		minim.stop();

		// Audio is released before the applet stops.
		super.stop();
	}

	public static void main(String args[]) {
		PApplet.main(new String[] { "--bgcolor=#DFDFDF", "proute" });
	}
}
