package sp.Micros;

import java.awt.Color;
import java.awt.Graphics;

import robocode.AdvancedRobot;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class LCreeper extends AdvancedRobot {
	/**
	 * These statics keep their values from one round to the next, because Robocode loads the class
	 * once per battle.
	 */
	static double moveDirection = 1; //which way to move
	static double bulletPower = 3;
	static double bulletForce = 1;
	static double turnDirection = 1; //which way to turn
	
	double previousEnergy = 100;
	/**
	 * Both stay at Integer.MIN_VALUE, and paint() draws nothing, until the first scan works out where the target is.
	 */
	int scannedX = Integer.MIN_VALUE;
	int scannedY = Integer.MIN_VALUE;
	
	
	public void run() {
		// Keeps the gun's heading fixed while the body turns, so the body turns below do not swing
		// the aim.
		setAdjustGunForRobotTurn(true);
		setBodyColor(Color.black);
		setGunColor(Color.black);
		setRadarColor(Color.black);
		setBulletColor(Color.black);
		setScanColor(Color.black);
		
		while(true)
		{
			turnGunRight(360);

		}
	}
	
	public void onScannedRobot(ScannedRobotEvent e) {
		if(getName().equals("LCreeper"))
		{
			out.println(getName());
		}
		
		// Robocode headings run clockwise from north, so x uses sin and y uses cos; with heading
		// 90 the target lies due east.
		double angle = Math.toRadians((getHeading() + e.getBearing()) % 360);
		double absoluteBearing = getHeading() + e.getBearing();
		// The normalized offset is scaled by 1.2; an enemy 10° right of the gun gives a 12° gun
		// turn.
		double bearingFromGun = 1.2 * Utils.normalRelativeAngleDegrees(absoluteBearing - getGunHeading());
		double seeAngle = e.getHeading() + e.getBearing() + e.getVelocity();
		setAhead(e.getVelocity());
		setTurnRight(seeAngle);
		setAhead(e.getVelocity());
		//move a little if the enemy's energy dropped by a bullet's worth
		double changeInEnergy = previousEnergy - e.getEnergy();
		// Only drops of more than 0 and at most 3 count as a shot.
		if (changeInEnergy > 0 && changeInEnergy <= 3) {
			setAhead(e.getDistance() / 20);
		}
		
		if (e.getDistance() > 70) {
			setTurnRight(e.getBearing());
			setAhead(e.getDistance()/6);
		} 
		else {
			setBack(e.getDistance()/2);
			
		}
		//If enemy is stationary, reset bullet power and move in on it
		if (e.getVelocity()==0)
		{
			bulletPower=3.0;
			setTurnRight(e.getBearing()); //turn towards the enemy
			setTurnRight(absoluteBearing - getHeading());
			setAhead(40);
		}
		if(e.getDistance()<300)
		{
		}
		//If enemy is close, raise bullet power and reverse direction
		if(e.getDistance()<50)
		{
			// Each close scan adds 3 again until a hit, miss or stationary scan resets the power.
			bulletPower+=3;
			bulletForce+=3;
			moveDirection=-moveDirection;
		}
		if(e.getDistance()<50 && e.getVelocity()==0)
		{
			bulletPower+=3;
			bulletForce+=3;
			setTurnRight(e.getBearing()); //turn towards the enemy
			setAhead(50); //move towards the enemy
			fire(3);
		}
		if(e.getDistance()>50)
		{
		}
		
		
		 if (Math.abs(bearingFromGun) <= 3) { //If the gun is nearly on target, turn it to the enemy and fire when cool
		 	setTurnGunRight(bearingFromGun);
		 	paint();
		 	setTurnRight(seeAngle);
		 	if (getGunHeat() == 0) 
		 	{
		 		// Fires the product of the two statics; with both at 3 it asks for 9.
		 		setFire(bulletPower* bulletForce);
		 	}
		 }
		 else 
		 {
			setTurnGunRight(bearingFromGun);
		 	paint();
		 }
		
		scannedX=(int)(getX()+Math.sin(angle)*e.getDistance());//works out the x coordinate of where the target is
		scannedY=(int)(getY()+Math.cos(angle)*e.getDistance());//works out the y coordinate of where the target is
		
		paint(); // sets the scanned robot rectangle

	}
	
	public void onBulletHit(BulletHitEvent e) {
		bulletPower+=1;
	}
	
	public void onHitRobot(HitRobotEvent e) {
		bulletForce=3;
		bulletPower=3;
		moveDirection=-moveDirection; // changes direction
	}
	
	public void onBulletMissed(BulletMissedEvent e) {
		bulletPower=2;
	}
	public void paint()
	{
		if(scannedX==Integer.MIN_VALUE) return;
		Graphics g=getGraphics();
		g.drawLine(scannedX,scannedY,(int)getX(),(int)getY());//draws a line from the tank to the target
		g.setColor(new Color(0xff,0x00,0x00,0x70));
		g.fillRect(scannedX-20,scannedY-20,40,40);//draws a red rectangle around the target
	}
	
	public void onHitWall(HitWallEvent e) {
		setTurnRight(90);
		setAhead(70); //move some distance away from the wall
	}
	
}
