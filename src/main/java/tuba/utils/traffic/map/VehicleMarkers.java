/*
 * Keeps one bus marker on a GoogleMap for each vehicle, plus an arrow marker when the heading is
 * known, and moves them as fresh vehicle lists arrive. updateMarkers first drops markers of
 * vehicles whose route number is in the update but which are no longer present. It then moves or
 * creates markers for every updated vehicle and reopens the info window that was open before. Bus
 * icons are drawn once per route number and cached until clearIconCache is called. refresh replays
 * the list given to the constructor.
 */
package tuba.utils.traffic.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tuba.utils.freetraffic.R;
import tuba.utils.traffic.pojo.Vehicle;

public class VehicleMarkers {
	public static final String TAG = "a";
	private Rect textBounds = new Rect();
	private final float offset;
	private final float corner;
	private final BitmapDescriptor arrowIcon;
	private final Bitmap busIcon;
	private GoogleMap map;
	private List<Vehicle> vehicles;
	private Paint textPaint;
	private Paint backgroundPaint;
	/**
	 * Maps each vehicle to its bus marker (first) and arrow marker (second, null while the vehicle
	 * has had no heading). Lookups go through Vehicle's equals and hashCode.
	 */
	private Map<Vehicle, Pair<Marker, Marker>> markers;
	/**
	 * Keyed by route number, so vehicles sharing a number share one icon.
	 */
	private HashMap<String, BitmapDescriptor> iconCache = new HashMap<String, BitmapDescriptor>();

	public VehicleMarkers(Context aContext, GoogleMap aMap, List<Vehicle> aVehicles) {
		vehicles = aVehicles;
		this.map = aMap;
		busIcon = BitmapFactory.decodeResource(aContext.getResources(), R.drawable.bus);
		arrowIcon = BitmapDescriptorFactory.fromResource(R.drawable.arrow_up);
		markers = new HashMap<Vehicle, Pair<Marker, Marker>>();
		offset = aContext.getResources().getDimension(R.dimen.offset);
		corner = aContext.getResources().getDimension(R.dimen.corner);
		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(aContext.getResources().getDimension(R.dimen.bus_num_fint_size));
		textPaint.setColor(Color.WHITE);

		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		// Translucent black drawn behind the white number text.
		backgroundPaint.setARGB(130, 0, 0, 0);
	}

	public final void refresh() {
		updateMarkers(vehicles);
	}

	public final void clearIconCache() {
		iconCache.clear();
	}

	public final synchronized void updateMarkers(List<Vehicle> anUpdatedVehicles) {
		Set<Vehicle> currentVehicles = new HashSet<Vehicle>(anUpdatedVehicles);
		// Only the numbers present in this update decide removals: a marker whose route number is
		// absent from the update stays on the map.
		Set<String> updatedVehicleNumbers = new HashSet<String>();
		for (Vehicle vehicle : anUpdatedVehicles) {
			updatedVehicleNumbers.add(vehicle.getNumber());
		}
		List<Vehicle> obsoleteVehicles = new ArrayList<Vehicle>();
		String openedMarkerId = null;
		for (Map.Entry<Vehicle, Pair<Marker, Marker>> markerEntry : markers.entrySet()) {
			Vehicle oldVehicle = markerEntry.getKey();
			// The id of the vehicle whose info window is open is remembered so it can be reopened
			// after the markers change.
			if (markerEntry.getValue().first.isInfoWindowShown()) {
				openedMarkerId = oldVehicle.getId();
			}
			if (updatedVehicleNumbers.contains(oldVehicle.getNumber()) && !currentVehicles.contains(oldVehicle)) {
				obsoleteVehicles.add(oldVehicle);
			}
		}
		// Removal is done after the scan, because removing from markers inside its entrySet loop
		// would throw ConcurrentModificationException.
		for (Vehicle obsoleteVehicle : obsoleteVehicles) {
			Pair<Marker, Marker> pair = markers.get(obsoleteVehicle);
			pair.first.remove();
			// A vehicle stored without a heading has no arrow marker.
			if (pair.second != null) pair.second.remove();
			markers.remove(obsoleteVehicle);
		}

		for (Vehicle vehicle : anUpdatedVehicles) {
			LatLng vehicleLoc = vehicle.getCoordinate().toLatLng();
			// NaN comes from the loader for a vehicle standing still with angle 0.
			boolean hasDirection = !Float.isNaN(vehicle.getDirectionAngle());
			Marker arrow = null;
			if (hasDirection) {
				// An arrow is created for a vehicle without one: a new vehicle, or one first seen
				// standing. A known vehicle's arrow is moved and rotated instead.
				if (!markers.containsKey(vehicle) || markers.get(vehicle).second == null) {
					arrow = map.addMarker(new MarkerOptions().position(vehicleLoc).
							flat(true).anchor(0.5f, 1.15f).title("arrow").snippet(String.valueOf(vehicle.getId())).
							rotation(vehicle.getDirectionAngle()).icon(arrowIcon));
				} else {
					Pair<Marker, Marker> pair = markers.get(vehicle);
					pair.second.setRotation(vehicle.getDirectionAngle());
					pair.second.setPosition(vehicleLoc);
				}
			}
			Marker bus;
			// For a known vehicle only the position changes; its title, snippet and icon stay as
			// first created.
			if (markers.containsKey(vehicle)) {
				bus = markers.get(vehicle).first;
				bus.setPosition(vehicleLoc);
				// A fresh arrow made above for a known vehicle replaces the null second element of
				// its pair.
				if (arrow != null) markers.put(vehicle, new Pair<Marker, Marker>(bus, arrow));
			} else {
				MarkerOptions options = new MarkerOptions().position(vehicleLoc).
						title(vehicle.getTitle()).snippet(vehicle.getDescription());
				String busNumber = vehicle.getNumber();
				BitmapDescriptor icon = iconCache.get(busNumber);
				if (icon == null) {
					// icon is the bus image with the route number on a rounded label
					textPaint.getTextBounds(busNumber, 0, busNumber.length(), textBounds);
					// Example with textBounds 30 wide and 12 tall, offset 4 and a 50x40 bus image:
					// labelHeight is 20, and the label rect grows to 38x20. textShift is (50-38)/2
					// = 6, so the rect moves by (20, 26), the same point used as the text
					// baseline. maxWidth is 50, since the bus is wider than 46, plus 20 = 70,
					// giving a 70x80 bitmap.
					int labelHeight = (int) (textBounds.height() + offset * 2);
					RectF textRect = new RectF(textBounds);
					textRect.inset(-offset, -offset);
					float textShift = (busIcon.getWidth() - textRect.width()) / 2;
					textRect.offset(offset + 10 + textShift, offset * 4 + 10);
					int maxWidth = (int) (textRect.width() + offset * 2);
					// The bitmap is as wide as the wider of the bus image and the label, plus 10px
					// of margin on each side.
					if (busIcon.getWidth() > maxWidth) {
						maxWidth = busIcon.getWidth();
					}
					maxWidth += 20;

					Bitmap b = Bitmap.createBitmap(maxWidth, busIcon.getHeight() + labelHeight + 20, busIcon.getConfig());
					Canvas c = new Canvas(b);
					// Shifts the bus image to the centre only when the text is wider than it.
					int iconShift = busIcon.getWidth() > textBounds.width() ? 0 : (textBounds.width() - busIcon.getWidth()) / 2;
					// The bus image is drawn below the label area, so the number sits above the
					// bus.
					labelHeight += 10;
					c.drawBitmap(busIcon, 10 + iconShift, labelHeight, new Paint());
					c.drawRoundRect(textRect, corner, corner, backgroundPaint);
					c.drawText(busNumber, offset + 10 + textShift, offset * 4 + 10, textPaint);
					// Cached so the next vehicle with the same number reuses this descriptor
					// without redrawing.
					icon = BitmapDescriptorFactory.fromBitmap(b);
					iconCache.put(busNumber, icon);
				}
				bus = map.addMarker(options.
						icon(icon).
						anchor(0.5f, 0.7f));
				markers.put(vehicle, new Pair<Marker, Marker>(bus, arrow));
			}

		}

		// Matching by vehicle id reopens the window on the bus marker that now carries that id, if
		// the vehicle survived the update.
		if (openedMarkerId != null) {
			for (Map.Entry<Vehicle, Pair<Marker, Marker>> entry : markers.entrySet()) {
				if (openedMarkerId.equals(entry.getKey().getId())) {
					entry.getValue().first.showInfoWindow();
					break;
				}
			}
		}
	}

	/**
	 * Linear search by vehicle id over the bus markers, returning null when no tracked vehicle has
	 * that id. Arrow markers carry the same id as their snippet, so an arrow's snippet can be
	 * looked up here.
	 */
	public final Marker findMarker(String id) {
		for (Map.Entry<Vehicle, Pair<Marker, Marker>> entry : markers.entrySet()) {
			if (id.equals(entry.getKey().getId())) {
				return entry.getValue().first;
			}
		}

		return null;
	}
}
